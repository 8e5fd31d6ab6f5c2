/*
 * Polls Wi-Fi on this handler's thread to move the device onto one target SSID. The SSID is either
 * given to the constructor or re-read through KeyFormatter before each round. Each round demotes
 * and disables every other saved network, drops a connection to a different SSID, then looks for
 * the target among the latest scan results. An open network is joined by enabling a configuration;
 * a secured one goes to the subclass through onNetworkFound, and an absent one goes to
 * onNetworkMissing. startChecking starts the loop, which reschedules itself about every 8 seconds,
 * and stopChecking cancels the pending round.
 */
package com.lanrimex.android.main.device.slap;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import java.util.List;

public abstract class WifiAutoConnecter extends Handler {
    private static final String TAG = "SmartLink | WifiAutomaticConnecter";
    private Context context;
    private WifiManager wifiManager;
    private String ssid;
    /**
     * What code of the single polling message; startChecking, stopChecking and every reschedule
     * use it, and startChecking posts it only when none is pending.
     */
    private static final int FIND_WIFI = 0;
    /**
     * When true, handleMessage replaces ssid with KeyFormatter.readSsid at the start of every
     * round, so the target can change between rounds.
     */
    private boolean readSsidFromPreferences;

    public WifiAutoConnecter(Context context, String ssid) {
        this.context = context;
        this.ssid = ssid;
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        this.readSsidFromPreferences = false;
    }

    public WifiAutoConnecter(Context context) {
        this.context = context;
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        this.readSsidFromPreferences = true; // ssid is re-read on every check.
    }


    public abstract void onNetworkFound(WifiNetwork wifiNetwork);
    public abstract void onNetworkFoundRetry(WifiNetwork wifiNetwork, int n);

    /**
     * Called when the ssid is not among the scan results.
     */
    public void onNetworkMissing() {
    }

    /**
     * Queues the next round 8000 ms later; every exit of handleMessage goes through here, except
     * the 2000 ms retry while a connection is in progress.
     */
    private void scheduleNextCheck() {
        sendEmptyMessageDelayed(FIND_WIFI, 8000);
    }

    String getSsid() {
        return ssid;
    }

    public void stopChecking() {
        removeMessages(FIND_WIFI);
    }

    /**
     * Runs a round at once unless one is already queued, so repeated calls do not stack extra
     * polling loops.
     */
    public void startChecking() {
        if (!hasMessages(FIND_WIFI)) {
            sendEmptyMessage(FIND_WIFI);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (readSsidFromPreferences) {
            ssid = KeyFormatter.readSsid(context);
        }

        if (ssid == null) {
            scheduleNextCheck();
            return;
        }
        // Trimmed before every comparison; a null or blank ssid ends this round, and the next
        // round reads it again.
        ssid = ssid.trim();
        if (ssid.length() == 0) {
            scheduleNextCheck();
            return;
        }

        // disable all other configured networks
        List<WifiConfiguration> configurations = wifiManager.getConfiguredNetworks();

        // A null list skips this step; otherwise every saved network whose unquoted SSID differs
        // from the target gets priority 0 and is disabled, so the system does not rejoin it
        // instead.
        if (configurations != null) {
            for (WifiConfiguration wifiConfiguration : configurations) {
                if (!WifiNetwork.unquote(wifiConfiguration.SSID).equals(ssid)) {
                    wifiConfiguration.priority = 0;
                    wifiManager.disableNetwork(wifiConfiguration.networkId);
                    wifiManager.updateNetwork(wifiConfiguration);
                }
            }
        }
        wifiManager.saveConfiguration();

        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String connectedSSID = wifiInfo.getSSID();
        if (wifiInfo != null && wifiInfo.getNetworkId() != -1 && connectedSSID != null) {
            // we're connected to something, if it's not our ssid then disconnect
            if (!WifiNetwork.unquote(connectedSSID).equals(ssid)) {
                wifiManager.disconnect();
                // Blocks this handler's thread for 2000 ms after the disconnect, before the scan
                // results are read.
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException ignore) {
                    ignore.printStackTrace();
                }
            }
        }

        final List<ScanResult> scanResults = wifiManager.getScanResults();
        // Give up, but keep trying
        if (scanResults == null) {
            scheduleNextCheck();
            return;
        }

        WifiNetwork networkFound = null;
        for (ScanResult scan : scanResults) {
            // Entries with an empty SSID and ad-hoc networks, marked by [IBSS] in capabilities,
            // are skipped; the first remaining result whose SSID equals the trimmed target is
            // used.
            if (scan.SSID == null || scan.SSID.length() == 0)
                continue;
            if (scan.capabilities.contains("[IBSS]")) {
                continue;
            }
            if (scan.SSID.equals(ssid)) {
                networkFound = new WifiNetwork(context, scan);
                break;
            }
        }

        if (networkFound != null) {
            wifiInfo = wifiManager.getConnectionInfo();
            connectedSSID = wifiInfo.getSSID();
            // With no SSID reported yet and the supplicant between ASSOCIATING and COMPLETED, a
            // join is under way, so nothing is reconfigured and the round is retried after 2000
            // ms.
            if (connectedSSID == null && wifiInfo.getSupplicantState().compareTo(SupplicantState.ASSOCIATING) >= 0
                    && wifiInfo.getSupplicantState().compareTo(SupplicantState.COMPLETED) <= 0) {
                sendEmptyMessageDelayed(FIND_WIFI, 2000);
                return;
            }

            // Acts only when not already on the target; if it is connected to the target, the
            // round just reschedules.
            if (wifiInfo == null || wifiInfo.getNetworkId() == -1 || connectedSSID == null
                    || !WifiNetwork.unquote(connectedSSID).equals(ssid)) {
                // remove all WifiConfiguration of the same ssid
                configurations = wifiManager.getConfiguredNetworks();
                // Every saved profile whose unquoted SSID is the target is removed, so an open
                // network is joined through a freshly added profile and a secured one starts with
                // no old entry.
                if (configurations != null) {
                    for (WifiConfiguration wifiConfiguration : configurations) {
                        if (WifiNetwork.unquote(wifiConfiguration.SSID).equals(ssid)) {
                            wifiManager.removeNetwork(wifiConfiguration.networkId);
                        }
                    }
                }
                wifiManager.saveConfiguration();

                wifiManager.disconnect();

                // Security 0 takes the open-network path: the profile gets key management NONE and
                // priority Integer.MAX_VALUE, which outranks the networks demoted to 0 above.
                if (networkFound.getSecurity() == 0) {
                    //  we try to connect to the network that is open
                    //  try to add one if we haven't seen one just yet
                    WifiConfiguration conf = KeyFormatter.findConfiguration(ssid, wifiManager);
                    int networkId;
                    if (conf == null) {
                        conf = new WifiConfiguration();
                        conf.SSID = WifiNetwork.quote(networkFound.getSsid());
                        conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                        conf.priority = Integer.MAX_VALUE;
                        networkId = wifiManager.addNetwork(conf);
                        wifiManager.enableNetwork(networkId, true);
                    } else {
                        wifiManager.enableNetwork(conf.networkId, true);
                    }
                    wifiManager.saveConfiguration();
                    wifiManager.reconnect();  // We've been disconnected
                } else {
                    // A secured network needs credentials that this class never holds, so the
                    // subclass performs the join.
                    onNetworkFound(networkFound);
                }
            }
        } else {
            // Reported on every round that misses the SSID; the loop keeps running afterwards.
            onNetworkMissing();
        }
        // Continue trying to search for it
        scheduleNextCheck();
    }
}
