/*
 * Snapshots the phone's Wi-Fi state so it can be put back later: refresh() records whether Wi-Fi
 * is on and the current BSSID, SSID and network id, and restore() turns Wi-Fi on or off to match
 * and, if the device is on a different access point, reconnects to a saved network matching the
 * snapshot. The setters let callers build or adjust a snapshot directly. A separate last-BSSID
 * value lives in private SharedPreferences, where load() reads it and clear() deletes it.
 */
package com.lanrimex.android.main.device.slap;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.Iterator;
import java.util.List;

public class WifiStatus {
    private boolean enabled;
    private int networkId;
    private String ssid;
    private String bssid;
    private WifiManager wifiManager;
    private final SharedPreferences lastBssidPrefs;
    private String lastBssid;

    public WifiStatus(Context context) {
        // Sentinel meaning no network id has been recorded yet.
        networkId = Integer.MIN_VALUE;
        wifiManager = (WifiManager) context.getSystemService("wifi");
        lastBssidPrefs = context.getSharedPreferences("wifi_status", Context.MODE_PRIVATE);
    }

    /** The last chosen BSSID, kept across screens; null when none is stored. */
    public void load() {
        lastBssid = lastBssidPrefs.getString("last_bssid", null);
    }

    public String getLastBssid() {
        return lastBssid;
    }

    public void clear() {
        // apply writes asynchronously, so the field is cleared here at once and getLastBssid
        // returns null straight away.
        lastBssidPrefs.edit().remove("last_bssid").apply();
        lastBssid = null;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getSsid() {
        return ssid;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void refresh() {
        enabled = wifiManager.isWifiEnabled();
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // When no connection info is available, the previous BSSID, SSID and network id are kept
        // and only the enabled flag is updated.
        if(wifiInfo!=null) {
            bssid = wifiInfo.getBSSID();
            String trimmedSsid;
            if(wifiInfo.getSSID() == null) {
                trimmedSsid = null;
            } else {
                trimmedSsid = wifiInfo.getSSID().trim();
            }
            ssid = trimmedSsid;
            // getNetworkId reports -1 when no network is associated.
            networkId = wifiInfo.getNetworkId();
        }
    }

    public void restore() {
        // With Wi-Fi recorded as off, this switches it off and skips reconnection entirely.
        if(!enabled) {
            wifiManager.setWifiEnabled(false);
        } else {
            if(!wifiManager.isWifiEnabled()) {
                wifiManager.setWifiEnabled(true);
            }
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // A null recorded BSSID, or a null current one, never counts as equal, so it always
            // forces a disconnect and a fresh choice of network.
            if(wifiInfo==null || wifiInfo.getBSSID()==null || !wifiInfo.getBSSID().equals(bssid)) {
                wifiManager.disconnect();
                List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
                if(list != null) {
                    // Prefer a match on both network id and SSID, then id only, then SSID only.
                    WifiConfiguration bothMatch = null;
                    WifiConfiguration idMatch = null;
                    WifiConfiguration ssidMatch = null;
                    // Later id-only or SSID-only matches overwrite earlier ones, so the last such
                    // entry wins, while a full match stops the scan at once.
                    for(Iterator<WifiConfiguration> iterator = list.iterator();iterator.hasNext();) {
                        WifiConfiguration config = iterator.next();
                        boolean idMatches;
                        boolean ssidMatches;
                        if(config.networkId == networkId) {
                            idMatches = true;
                        } else {
                            idMatches = false;
                        }
                        if(KeyFormatter.normalize(config.SSID).equals(ssid)) {
                            ssidMatches = true;
                        } else {
                            ssidMatches = false;
                        }
                        // Example: with recorded id 7 and SSID X, entries A (id 5, SSID X) and B
                        // (id 7, SSID Y) give no full match, idMatch B and ssidMatch A, so B is
                        // enabled.
                        if(!idMatches || !ssidMatches) {
                            if(idMatches) {
                                idMatch = config;
                            } else if(ssidMatches) {
                                ssidMatch = config;
                            }
                        } else {
                            bothMatch = config;
                            break;
                        }
                    }

                    if(bothMatch != null) {
                        // The second argument true disables every other configured network so the
                        // device joins this one.
                        wifiManager.enableNetwork(bothMatch.networkId, true);
                    } else if(idMatch != null) {
                        wifiManager.enableNetwork(idMatch.networkId, true);
                    } else if(ssidMatch != null) {
                        // If nothing matches, Wi-Fi stays disconnected after the earlier
                        // disconnect call.
                        wifiManager.enableNetwork(ssidMatch.networkId, true);
                    }
                }
            }
        }
    }

    @Override
    public String toString() {
        return (new StringBuilder()).append("WifiStatus [enable=").append(enabled).append(", ssid=").append(ssid).append(", BSSID=").append(bssid).append(", networkId=").append(networkId).append(", wifiManager=").append(wifiManager).append("]").toString();
    }

    public void setNetworkId(int networkId) {
        this.networkId = networkId;
    }

    public int getNetworkId() {
        return networkId;
    }

    public String getBssid() {
        return bssid;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }
}
