/*
 * Holds one network either from a saved WifiConfiguration, which has a network id, or from a
 * ScanResult alone, whose id reads as -1. Security is worked out differently for the two sources
 * but uses the same 0/1/2 codes. updateScanResult attaches a later scan to a saved network when
 * SSID and security match. updateState keeps a connection state only for the saved network the
 * phone is on.
 */
package com.lanrimex.android.main.device.slap;

import android.content.Context;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;

/**
 * One Wi-Fi network, from a saved configuration or a scan result. Security: 0 open, 1 WEP, 2 WPA.
 */
public class WifiNetwork {
    private final String ssid;
    private final int security;
    private final WifiConfiguration configuration;
    private ScanResult scanResult;
    private NetworkInfo.DetailedState state;

    public WifiNetwork(Context context, WifiConfiguration configuration) {
        this.configuration = configuration;
        // Saved SSIDs go through unquote, which passes them to KeyFormatter.format.
        this.ssid = unquote(configuration.SSID);
        // A pre-shared key counts as 2 even if a WEP key is also set. Code 1 needs the first WEP
        // key.
        this.security = configuration.preSharedKey != null ? 2 : configuration.wepKeys[0] != null ? 1 : 0;
    }

    public WifiNetwork(Context context, ScanResult scanResult) {
        this.configuration = null;
        this.scanResult = scanResult;
        // Scan SSIDs are taken as they are, without unquote.
        this.ssid = scanResult.SSID;
        this.security = securityOf(scanResult.capabilities);
    }

    private static int securityOf(String capabilities) {
        String security = KeyFormatter.getSecurity(capabilities);
        // "open,none" gives 0 and "wep" gives 1. Any other text from KeyFormatter.getSecurity
        // gives 2.
        return "open,none".equals(security) ? 0 : "wep".equals(security) ? 1 : 2;
    }

    public ScanResult getScanResult() {
        return scanResult;
    }

    public WifiConfiguration getConfiguration() {
        return configuration;
    }

    public int getNetworkId() {
        return configuration == null ? -1 : configuration.networkId;
    }

    public int getSecurity() {
        return security;
    }

    public String getSsid() {
        return ssid;
    }

    /** Keeps the connection state when the phone is on this network. */
    public void updateState(WifiInfo info, NetworkInfo.DetailedState detailedState) {
        // Networks built from a scan have id -1, so they never get a state. Any other network gets
        // null, which toString prints as "null".
        boolean current = info != null && getNetworkId() != -1 && info.getNetworkId() == getNetworkId();
        state = current ? detailedState : null;
    }

    /** Takes the scan result when it is this network. */
    public boolean updateScanResult(ScanResult result) {
        // A network with the same name but a different security code is not taken as this one.
        if (ssid.equals(result.SSID) && security == securityOf(result.capabilities)) {
            scanResult = result;
            return true;
        }
        return false;
    }

    public static String stripQuotes(String s) {
        return s == null ? null : KeyFormatter.format(s);
    }

    public static String unquote(String s) {
        return stripQuotes(s);
    }

    public static String quote(String s) {
        return "\"" + s + "\"";
    }

    @Override
    public String toString() {
        return ssid + " (" + security + ", " + state + ")";
    }
}
