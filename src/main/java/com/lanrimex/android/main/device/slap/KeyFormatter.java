/*
 * Static helpers for adding a plug in AP mode. They turn Wi-Fi names, BSSIDs and keys into
 * comparable strings, AT commands and WifiConfiguration objects. They read the AP and module
 * settings from the default shared preferences, with fixed defaults. They also store the chosen
 * router scan result, and the module found for each BSSID, in two private preference files. saveAp
 * pairs with getSavedAp, saveModuleInfo with findApInfo, and the search keyword with
 * parseModuleInfos.
 */
package com.lanrimex.android.main.device.slap;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;

import com.lanrimex.android.constants.ApiConfig;
import com.lanrimex.android.util.PreferenceStore;

import java.net.DatagramPacket;
import java.util.ArrayList;
import java.util.List;

/**
 * Wi-Fi name and key helpers of the device-adding screens.
 */
public class KeyFormatter {

    /** Keys of the AP settings that SmartLinkAPSettingActivity edits. */
    static final String KEY_AP_SSID = "ap_ssid";
    static final String KEY_AP_PASSWORD = "ap_password";
    static final String KEY_MODULE_ADDRESS = "module_address";
    static final String KEY_MODULE_PORT = "module_port";
    /**
     * Defaults used whenever the matching key is absent from the default preferences.
     */
    static final String DEFAULT_AP_SSID = "SmartPlug";
    static final String DEFAULT_MODULE_ADDRESS = "10.10.100.254";
    static final String DEFAULT_MODULE_PORT = "48899";
    /**
     * The same keyword DeviceSession sends to enter command mode.
     */
    private static final String SEARCH_KEYWORD = "HF-A11ASSISTHREAD";
    /**
     * Names of two MODE_PRIVATE files, kept apart from the default preferences that hold the keys
     * above.
     */
    private static final String AP_PREF = "smart_link_ap";
    private static final String MODULE_PREF = "smart_link_module";

    /**
     * A Wi-Fi name as a preference key: without the quotes that WifiInfo puts around it.
     */
    public static String format(String key) {
        // null gives "", so callers can call equals on the result.
        if (key == null) {
            return "";
        }
        String trimmed = key.trim();
        // Trims first, then strips one quote pair: "  \"Home\"  " gives Home, while a lone quote
        // (length 1) stays as it is.
        if (trimmed.length() >= 2 && trimmed.startsWith("\"") && trimmed.endsWith("\"")) {
            trimmed = trimmed.substring(1, trimmed.length() - 1);
        }
        return trimmed;
    }

    /**
     * Same as format; for a BSSID, which has no quotes, this just trims.
     */
    public static String normalize(String value) {
        return format(value);
    }

    public static String normalizeSsid(String ssid) {
        return format(ssid);
    }

    /** The AT command that sets the router's name in the module. */
    public static String formatSsid(String ssid) {
        // The SSID goes in as it is, with no quoting or escaping: "Home" gives "AT+WSSSID=Home\r".
        return "AT+WSSSID=" + ssid + "\r";
    }

    /** The AT command that sets the router's security and key in the module: AUTH,ENC[,key]. */
    public static String formatWifiKey(ScanResult scanResult, String password) {
        // scanResult must not be null; only its capabilities string decides the security part.
        String security = getSecurity(scanResult.capabilities);
        if ("open,none".equals(security)) {
            return "AT+WSKEY=OPEN,NONE\r";
        }
        if ("wep".equals(security)) {
            // "0123456789" (10 hex digits) is type 2 and gives SHARED,WEP-H; "abcde" is type 1 and
            // gives WEP-A; a length that fits neither also gives WEP-A.
            security = getWepType(password) == 2 ? "shared,wep-h" : "shared,wep-a";
        }
        // Only the security part is upper-cased: "wpa2psk,aes" with key "secret" gives
        // "AT+WSKEY=WPA2PSK,AES,secret\r".
        return "AT+WSKEY=" + security.toUpperCase() + "," + password + "\r";
    }

    /** "open,none", "wep", or the WPA form "wpapsk,tkip" / "wpa2psk,aes". */
    public static String getSecurity(String capabilities) {
        // null is treated like an empty string and so maps to open.
        String caps = capabilities == null ? "" : capabilities;
        // WEP is checked first, so a string listing both WEP and WPA gives "wep".
        if (caps.contains("WEP")) {
            return "wep";
        }
        // CCMP anywhere means aes, even for mixed TKIP+CCMP:
        // "[WPA-PSK-TKIP+CCMP][WPA2-PSK-TKIP+CCMP]" gives "wpa2psk,aes".
        String enc = caps.contains("CCMP") ? "aes" : "tkip";
        // RSN and EAP also give the WPA2 form, so an EAP network is reported as wpa2psk.
        if (caps.contains("WPA2") || caps.contains("RSN") || caps.contains("EAP")) {
            return "wpa2psk," + enc;
        }
        if (caps.contains("WPA")) {
            return "wpapsk," + enc;
        }
        return "open,none";
    }

    /** 1 for an ASCII WEP key (5 or 13 characters), 2 for a hex one (10 or 26 digits), else -1. */
    public static int getWepType(String password) {
        // password must not be null.
        int length = password.length();
        // Any 5- or 13-character key counts as ASCII, even if it is all hex; a 10- or 26-character
        // key must be hex, so "abcdefghij" gives -1.
        if (length == 5 || length == 13) {
            return 1;
        }
        if ((length == 10 || length == 26) && password.matches("[0-9A-Fa-f]+")) {
            return 2;
        }
        return -1;
    }

    public static WifiConfiguration findConfiguration(String ssid, WifiManager manager) {
        // A null list from the manager gives null.
        List<WifiConfiguration> configurations = manager.getConfiguredNetworks();
        if (configurations != null) {
            for (WifiConfiguration configuration : configurations) {
                // Compared after stripping quotes, so ssid must be unquoted; the first match is
                // returned.
                if (format(configuration.SSID).equals(ssid)) {
                    return configuration;
                }
            }
        }
        return null;
    }

    public static WifiConfiguration createConfiguration(WifiManager manager, String ssid, String password, int type) {
        return APWifiActivity.createConfiguration(manager, ssid, password, type);
    }

    /**
     * A new configuration (network id -1) for a network without one, or null to reuse the
     * configuration the network has.
     */
    public static WifiConfiguration buildConfiguration(WifiNetwork network, String password) {
        // A network that already has a configuration gets null, so its saved configuration is used
        // instead of a duplicate.
        if (network == null || network.getConfiguration() != null) {
            return null;
        }
        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration takes a text SSID wrapped in double quotes.
        config.SSID = WifiNetwork.quote(network.getSsid());
        // Security codes as used here: 0 is open, 1 is WEP, and any other value is a WPA
        // pre-shared key.
        if (network.getSecurity() == 0) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else if (network.getSecurity() == 1) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            // A hex WEP key is stored bare and an ASCII one quoted: "0123456789" stays bare, while
            // "abcde" becomes "\"abcde\"". A length that fits neither is quoted.
            config.wepKeys[0] = getWepType(password) == 2 ? password : WifiNetwork.quote(password);
        } else {
            config.preSharedKey = WifiNetwork.quote(password);
        }
        return config;
    }

    public static boolean requiresKeystore(WifiConfiguration config) {
        return false;
    }

    public static boolean isKeystoreUnlocked() {
        return true;
    }

    /**
     * The keys above live here, separate from the AP_PREF and MODULE_PREF files.
     */
    private static SharedPreferences settings(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** The name of the plug's own access point. */
    public static String getApSsid(Context context) {
        return settings(context).getString(KEY_AP_SSID, DEFAULT_AP_SSID);
    }

    public static String getApName(Context context) {
        return getApSsid(context);
    }

    public static String readSsid(Context context) {
        return getApSsid(context);
    }

    public static String getApPassword(Context context) {
        // Empty string when never set.
        return settings(context).getString(KEY_AP_PASSWORD, "");
    }

    /**
     * The plug module's address in AP mode: the AP settings' value, else the stand-in host when
     * the lanrimex.standin setting is set, else the module's usual address.
     */
    public static String getModuleAddress(Context context) {
        String standIn = ApiConfig.getStandInAddress();
        return settings(context).getString(KEY_MODULE_ADDRESS, standIn != null ? standIn.split(":")[0] : DEFAULT_MODULE_ADDRESS);
    }

    public static int getModulePort(Context context) {
        // Stored as a string, so a non-numeric value makes parseInt throw NumberFormatException;
        // the default gives 48899.
        return Integer.parseInt(settings(context).getString(KEY_MODULE_PORT, DEFAULT_MODULE_PORT));
    }

    /** Where the module search is sent: "address:port" of the plug from the AP settings. */
    public static String getModuleSearchAddress(Context context) {
        return getModuleAddress(context) + ":" + getModulePort(context);
    }

    public static boolean isSmartApConnected(Context context) {
        // Only checks that Wi-Fi is connected to some network; the SSID is not compared.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }

    public static boolean isSmartApAvailable(String ssid, WifiManager manager) {
        List<ScanResult> results = manager.getScanResults();
        if (results != null) {
            for (ScanResult result : results) {
                // ssid must be unquoted; a null scan list gives false.
                if (format(result.SSID).equals(ssid)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void saveAp(Context context, ScanResult ap) {
        // apply writes in the background; getSavedAp rebuilds a ScanResult from exactly these
        // three strings.
        context.getSharedPreferences(AP_PREF, Context.MODE_PRIVATE).edit().putString("ssid", ap.SSID)
                .putString("bssid", ap.BSSID).putString("capabilities", ap.capabilities).apply();
    }

    public static ScanResult getSavedAp(Context context) {
        SharedPreferences sp = context.getSharedPreferences(AP_PREF, Context.MODE_PRIVATE);
        // "ssid" is present only after saveAp has run; otherwise the result is null.
        if (!sp.contains("ssid")) {
            return null;
        }
        // Only SSID, BSSID and capabilities are filled; every other field keeps its default.
        ScanResult ap = new ScanResult();
        ap.SSID = sp.getString("ssid", "");
        ap.BSSID = sp.getString("bssid", "");
        ap.capabilities = sp.getString("capabilities", "");
        return ap;
    }

    public static void savePassword(Context context, ScanResult ap, String password) {
        // The password is stored through PreferenceStore under the SSID exactly as the scan result
        // has it.
        PreferenceStore.setPassword(context, ap.SSID, password);
    }

    public static String createSearchPacket(Context context) {
        return SEARCH_KEYWORD;
    }

    /** Module answers "ip,MAC,moduleId" to the search; others are skipped. */
    public static List<ApInfo> parseModuleInfos(Context context, List<DatagramPacket> packets) {
        List<ApInfo> infos = new ArrayList<>();
        for (DatagramPacket packet : packets) {
            ApInfo info = ApInfo.parse(new String(packet.getData(), packet.getOffset(), packet.getLength()).trim());
            if (info != null) {
                infos.add(info);
            }
        }
        return infos;
    }

    public static void saveModuleInfo(Context context, String bssid, ApInfo info) {
        // Keyed by the normalized BSSID, with value "host,MAC" so findApInfo can parse it back;
        // saving again for the same BSSID overwrites the entry.
        context.getSharedPreferences(MODULE_PREF, Context.MODE_PRIVATE).edit()
                .putString(normalize(bssid), info.getHost() + "," + info.getMac()).apply();
    }

    public static ApInfo findApInfo(Context context, String bssid) {
        String saved = context.getSharedPreferences(MODULE_PREF, Context.MODE_PRIVATE).getString(normalize(bssid), null);
        // A stored value that no longer parses also yields null.
        return saved == null ? null : ApInfo.parse(saved);
    }

    public static int getResourceId(String name) {
        // Looks the id up in the framework's "android" package only; an unknown name gives 0.
        return Resources.getSystem().getIdentifier(name, "id", "android");
    }
}
