package com.lanrimex.android.main.device.slap;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.Iterator;
import java.util.List;

/**
 * Takes a snapshot of the Wi-Fi state with refresh and later puts the radio and connection back
 * with restore.
 */
public class WifiStatus {
    private boolean enabled;
    private int networkId;
    private String ssid;
    private String bssid;
    private WifiManager wifiManager;
    private final SharedPreferences lastBssidPrefs;
    private String lastBssid;

    public WifiStatus(Context context) {
        // Integer.MIN_VALUE means no network id has been recorded yet.
        networkId = 0x80000000;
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
        lastBssidPrefs.edit().remove("last_bssid").apply();
        lastBssid = null;
    }

    public void setEnabled(boolean flag) {
        enabled = flag;
    }

    public void setSsid(String s) {
        ssid = s;
    }

    public String getSsid() {
        return ssid;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Leaves bssid, ssid and networkId as they were when there is no connection info.
     */
    public void refresh() {
        enabled = wifiManager.isWifiEnabled();
        WifiInfo wifiinfo = wifiManager.getConnectionInfo();
        if(wifiinfo!=null) {
            bssid = wifiinfo.getBSSID();
            String s;
            if(wifiinfo.getSSID() == null) {
                s = null;
            } else {
                // Trims the SSID so it compares equal to the normalized saved-network SSIDs in
                // restore.
                s = wifiinfo.getSSID().trim();
            }
            ssid = s;
            networkId = wifiinfo.getNetworkId();
        }
    }

    /**
     * Turns the radio back on or off to match the snapshot, then reconnects only if the access
     * point differs from the saved BSSID.
     */
    public void restore() {
        if(!enabled) {
            wifiManager.setWifiEnabled(false);
        } else {
            if(!wifiManager.isWifiEnabled()) {
                // Enabling is asynchronous, so the connection info read next may still show the
                // radio coming up.
                wifiManager.setWifiEnabled(Boolean.valueOf(true).booleanValue());
            }
            WifiInfo wifiinfo = wifiManager.getConnectionInfo();
            // A null saved bssid always triggers the reconnect path.
            if(wifiinfo==null || wifiinfo.getBSSID()==null || !wifiinfo.getBSSID().equals(bssid)) {
                // Drops the current link before picking a saved network.
                wifiManager.disconnect();
                List list = wifiManager.getConfiguredNetworks();
                if(list != null) {
                    // Prefer a match on both network id and SSID, then id only, then SSID only.
                    WifiConfiguration wificonfiguration = null;
                    WifiConfiguration wificonfiguration1 = null;
                    WifiConfiguration wificonfiguration2 = null;
                    for(Iterator iterator = list.iterator();iterator.hasNext();) {
                        WifiConfiguration wificonfiguration3 = (WifiConfiguration) iterator.next();
                        boolean flag;
                        boolean flag1;
                        if(wificonfiguration3.networkId == networkId) {
                            flag = true;
                        } else {
                            flag = false;
                        }
                        // Saved SSIDs are normalized before the comparison; a null snapshot ssid
                        // never matches.
                        if(KeyFormatter.normalize(wificonfiguration3.SSID).equals(ssid)) {
                            flag1 = true;
                        } else {
                            flag1 = false;
                        }
                        if(!flag || !flag1) {
                            if(flag) {
                                // A later match of the same kind replaces an earlier one.
                                wificonfiguration1 = wificonfiguration3;
                            } else if(flag1) {
                                wificonfiguration2 = wificonfiguration3;
                            }
                        } else {
                            wificonfiguration = wificonfiguration3;
                            // A match on both id and SSID ends the search at once.
                            break;
                        }
                    }

                    // When nothing matches, the radio is left disconnected.
                    if(wificonfiguration != null) {
                        // Passing true disables every other saved network.
                        wifiManager.enableNetwork(wificonfiguration.networkId, true);
                    } else if(wificonfiguration1 != null) {
                        wifiManager.enableNetwork(wificonfiguration1.networkId, true);
                    } else if(wificonfiguration2 != null) {
                        wifiManager.enableNetwork(wificonfiguration2.networkId, true);
                    }
                }
            }
        }
    }

    @Override
    public String toString() {
        return (new StringBuilder()).append("WifiStatus [enable=").append(enabled).append(", ssid=").append(ssid).append(", BSSID=").append(bssid).append(", networkId=").append(networkId).append(", wifiManager=").append(wifiManager).append("]").toString();
    }

    public void setNetworkId(int i) {
        networkId = i;
    }

    public int getNetworkId() {
        return networkId;
    }

    public String getBssid() {
        return bssid;
    }

    public void setBssid(String s) {
        bssid = s;
    }
}
