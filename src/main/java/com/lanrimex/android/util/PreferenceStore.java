/*
 * Wraps Android SharedPreferences for the app's stored settings: login credentials, access and
 * push tokens, Wi-Fi names and passwords, location, email history and a few int settings, each in
 * its own named preference file. Generic put and get helpers take the file name and key. The put
 * helpers commit synchronously and return the result, while the email-history and default-boolean
 * writes use apply. Passwords are stored as DesCipher output of the text prefixed with "efpwd",
 * and the readers decrypt and strip that prefix. A stored value that does not decrypt to the
 * prefix is returned as stored.
 */
package com.lanrimex.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;

import com.lanrimex.android.main.device.slap.KeyFormatter;

import java.util.Map;

public class PreferenceStore {

    private static final String PREFERENCE_NAME = "password_name";
    private static final String PASSWORD_KEY = "password_key";

    private static final String USERNAME_PREF = "username_name";
    private static final String USERNAME_KEY = "username_key";

    private static final String ACCESS_TOKEN_PREF = "access_token_name";
    private static final String ACCESS_TOKEN_KEY = "access_token_key";

    /**
     * Public and not final. The same file holds the current network under WIFI_KEY and, beside it,
     * per-network passwords keyed by the formatted network name.
     */
    public static String WIFI_PREF = "wifi_name";
    public static String WIFI_KEY = "wifi_key";

    /**
     * Smart-link passwords use the network name itself as the key in this file, so no fixed key
     * exists.
     */
    private static final String SMART_LINK_WIFI_PREF = "smart_link_wifi_name";

    private static final String LATITUDE_PREF = "latitude_name";
    private static final String LATITUDE_KEY = "latitude_key";

    private static final String LONGITUDE_PREF = "longitude_name";
    private static final String LONGITUDE_KEY = "longitude_key";

    private static final String SUGAR_DATA_PREF = "sugar_data_name";
    private static final String SUGAR_DATA_KEY = "sugar_data_key";

    private static final String GROUP_ICON_PREF = "group_icon_type_name";
    private static final String GROUP_ICON_KEY = "group_icon_type_key";

    private static final String EMAIL_HISTORY_PREF = "email_history_name";
    private static final String EMAIL_HISTORY_KEY = "email_history_key";

    private static final String PUSH_TOKEN_PREF = "push_notification_token_name";
    private static final String PUSH_TOKEN_KEY = "push_notification_token_key";
    /**
     * Marker added before encryption. A decrypted value that starts with it is taken as a real
     * password, and its first 5 characters are stripped.
     */
    private static final String ENCRYPTION_PREFIX = "efpwd";


    /**
     * History is a lower-cased, comma-separated list. The entry is matched between commas, so only
     * a whole address is removed, and a leftover trailing comma is cut off.
     */
    public static void removeEmailHistory(Context context, String email) {
        SharedPreferences sp = context.getSharedPreferences(
                EMAIL_HISTORY_PREF, Context.MODE_PRIVATE);
        Editor editor = sp.edit();

        String emailHistory = getEmailHistory(context);
        // An empty history is left as it is, though the editor is still applied with no changes.
        if (!emailHistory.trim().isEmpty()) {
            // Commas around the list let the first and last entries match like the others.
            emailHistory = ("," + emailHistory + ",").replace("," + email.toLowerCase() + ",", ",");
            // Drops the leading comma. For example, removing "A@x" from "a@x,b@x" gives ",b@x,"
            // and then "b@x,", and the trailing cut leaves "b@x".
            emailHistory = emailHistory.substring(1);
            if (emailHistory.endsWith(",")) {
                emailHistory = emailHistory.substring(
                        0, emailHistory.length() - 1);
            }
            editor.putString(EMAIL_HISTORY_KEY, emailHistory);
        }

        editor.apply();
    }

    public static String getEmailHistory(Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                EMAIL_HISTORY_PREF, Context.MODE_PRIVATE);
        // Lower-cased on every read, so entries saved with capitals still compare in lower case.
        return sp.getString(EMAIL_HISTORY_KEY, "").toLowerCase();
    }

    public static int getGroupIconType(Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                GROUP_ICON_PREF, Context.MODE_PRIVATE);
        // 0 when nothing has been saved or after clearGroupIconType.
        return sp.getInt(GROUP_ICON_KEY, 0);
    }

    public static String getSmartLinkWifiPassword(Context context,
                                                  String name) {
        // Reads a value written by saveSmartLinkWifiPassword under the network name; empty means
        // none is stored.
        String encrypted = getStringOrDefault(
                context, SMART_LINK_WIFI_PREF, name, "");

        if (encrypted.isEmpty()) {
            return encrypted;
        } else {
            DesCipher cipher = DesCipher.getInstance();
            String decrypted = cipher.decrypt(encrypted);

            // A value that decrypts to the prefix is returned without it; for example, "efpwdabc"
            // gives "abc".
            if (decrypted != null &&
                    decrypted.substring(0, 5).equals(ENCRYPTION_PREFIX)) {
                return decrypted.substring(5, decrypted.length());
            } else {
                // Otherwise the stored text is returned as it is.
                doNothing(context, name, encrypted);
                return encrypted;
            }
        }
    }

    public static void saveSmartLinkWifi(Context context, String name,
                                         String password) {
        // Only records name as the current Wi-Fi through saveCurrentWifi, which writes nothing
        // when no network is connected.
        saveCurrentWifi(context, name);
    }

    public static String getPassword(Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                PREFERENCE_NAME, Context.MODE_PRIVATE);
        String encrypted = sp.getString(PASSWORD_KEY, "");

        if (encrypted.isEmpty()) {
            return encrypted;
        } else {
            DesCipher cipher = DesCipher.getInstance();
            String decrypted = cipher.decrypt(encrypted);

            if (decrypted != null &&
                    decrypted.substring(0, 5).equals(ENCRYPTION_PREFIX)) {
                return decrypted.substring(5, decrypted.length());
            } else {
                // A stored value without the prefix is re-saved through savePassword, which adds
                // the prefix and encrypts it, so the next read takes the decrypt path. This call
                // still returns the stored text.
                savePassword(context, encrypted);
                return encrypted;
            }
        }
    }

    public static String getUsername(Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                USERNAME_PREF, Context.MODE_PRIVATE);
        return sp.getString(USERNAME_KEY, "");
    }

    public static void saveAccessToken(Context context, String accessToken) {
        putStringPreference(context, ACCESS_TOKEN_PREF,
                ACCESS_TOKEN_KEY, accessToken);
    }

    public static void saveEmailHistory(Context context, String email) {
        SharedPreferences sp = context.getSharedPreferences(
                EMAIL_HISTORY_PREF, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        String emailHistory = getEmailHistory(context);
        if (emailHistory.trim().isEmpty()) {
            // The first entry is stored lower-cased.
            editor.putString(EMAIL_HISTORY_KEY, email.toLowerCase());
        } else {
            String newEmailHistory = "";
            // Entries equal to the lower-cased email are dropped and the email is appended last,
            // so "a@x,b@x" plus "a@x" becomes "b@x,a@x". A blank email drops every entry, leaving
            // just that blank text.
            String[] emailArray = emailHistory.split(",");
            for (String e : emailArray) {
                if (!e.trim().isEmpty() && !email.trim().isEmpty()
                        && !e.equals(email.toLowerCase())) {
                    if (newEmailHistory.isEmpty()) {
                        newEmailHistory += e;
                    } else {
                        newEmailHistory += "," + e;
                    }
                }
            }
            if (newEmailHistory.isEmpty()) {
                newEmailHistory = email;
            } else {
                newEmailHistory += "," + email;
            }
            editor.putString(EMAIL_HISTORY_KEY, newEmailHistory);
        }
        editor.apply();
    }

    public static String getWifiPassword(Context context, String key) {
        // Reads the per-network password that setPassword writes, keyed by the formatted network
        // name.
        String encrypted = getStringOrDefault(
                context, WIFI_PREF, KeyFormatter.format(key), "");
        if (encrypted.isEmpty()) {
            return encrypted;
        } else {
            DesCipher cipher = DesCipher.getInstance();
            String decrypted = cipher.decrypt(encrypted);

            if (decrypted != null &&
                    decrypted.substring(0, 5).equals(ENCRYPTION_PREFIX)) {
                return decrypted.substring(5, decrypted.length());
            } else {
                // When the prefix is missing, the network is recorded as current through
                // saveSmartLinkWifi, and the stored text is returned.
                saveSmartLinkWifi(context, key, encrypted);
                return encrypted;
            }
        }
    }

    public static String getWifiKey(Context context) {
        return getStringOrDefault(context, WIFI_PREF, WIFI_KEY, "");
    }

    public static void saveCurrentWifi(Context context, String key) {
        WifiManager mWifiManager = (WifiManager) context.
                getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        WifiInfo info = mWifiManager.getConnectionInfo();
        // getNetworkId is -1 when the device is not on a network, and then nothing is written.
        if (info.getNetworkId() >= 0) {
            putStringPreference(context, WIFI_PREF, WIFI_KEY,
                    KeyFormatter.format(key));
        }
    }

    public static String getPushNotificationToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                PUSH_TOKEN_PREF, Context.MODE_PRIVATE);
        return sp.getString(PUSH_TOKEN_KEY, "");
    }

    public static int getSugarDataType(Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                SUGAR_DATA_PREF, Context.MODE_PRIVATE);
        return sp.getInt(SUGAR_DATA_KEY, 0);
    }

    public static void saveUsername(Context context, String username) {
        putStringPreference(context, USERNAME_PREF, USERNAME_KEY, username);
    }

    public static void saveSugarDataType(Context context, int type) {
        putIntPreference(context, SUGAR_DATA_PREF, SUGAR_DATA_KEY, type);
    }

    public static int getPreferenceCount(Context context, String preferenceName) {
        SharedPreferences sp = context.getSharedPreferences(
                preferenceName, Context.MODE_PRIVATE);
        java.util.Map<String, ?> map = sp.getAll();

        // Counts every key in the named file, whatever its value type.
        return map.size();
    }

    public static int getIntPreference(
            Context context, String preferenceName, String key) {
        SharedPreferences sp = context.getSharedPreferences(
                preferenceName, Context.MODE_PRIVATE);

        // -1 when the key is absent.
        return sp.getInt(key, -1);
    }

    public static void savePassword(final Context context, final String pwd) {
        // Null or empty input is ignored, leaving any stored password in place.
        if (pwd == null || pwd.isEmpty()) {
            return;
        }

        // The prefix is added before encryption so that getPassword can tell decrypted passwords
        // from other stored text.
        StringBuffer buffer = new StringBuffer(ENCRYPTION_PREFIX).append(pwd);
        DesCipher cipher = DesCipher.getInstance();
        String encrypted = cipher.encrypt(buffer.toString());

        putStringPreference(
                context, PREFERENCE_NAME, PASSWORD_KEY, encrypted);
    }

    public static void saveLongitude(Context context, double longitude) {
        // Kept as text from String.valueOf, so 12.5 is stored as "12.5" and getLongitude returns
        // that string.
        putStringPreference(context, LONGITUDE_PREF,
                LONGITUDE_KEY, String.valueOf(longitude));
    }

    public static boolean removePreference(Context context,
                                           String preferenceName,
                                           String key) {
        SharedPreferences sp = context.getSharedPreferences(
                preferenceName, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.remove(key);

        // commit writes synchronously and returns whether the removal was stored.
        return editor.commit();
    }

    public static void savePushNotificationToken(Context context, String token) {
        putStringPreference(context, PUSH_TOKEN_PREF, PUSH_TOKEN_KEY, token);
    }

    public static void clearGroupIconType(Context context) {
        // Afterwards getGroupIconType returns its default of 0 again.
        removePreference(context, GROUP_ICON_PREF, GROUP_ICON_KEY);
    }

    public static Map<String, ?> getAllPreferences(Context context,
                                                   String preferenceName) {
        SharedPreferences sp = context.getSharedPreferences(
                preferenceName, Context.MODE_PRIVATE);

        return sp.getAll();
    }

    public static boolean putStringPreference(Context context,
                                              String preferenceName,
                                              String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(
                preferenceName, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(key, value);

        // The boolean result of commit tells the caller whether the value reached storage.
        return editor.commit();
    }

    public static String getLatitude(Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                LATITUDE_PREF, Context.MODE_PRIVATE);
        return sp.getString(LATITUDE_KEY, "");
    }

    public static String getLongitude(Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                LONGITUDE_PREF, Context.MODE_PRIVATE);
        return sp.getString(LONGITUDE_KEY, "");
    }

    public static boolean putIntPreference(Context context,
                                           String preferenceName,
                                           String key, int value) {
        SharedPreferences sp = context.getSharedPreferences(
                preferenceName, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putInt(key, value);

        return editor.commit();
    }

    public static long getLongPreference(Context context,
                                         String preferenceName, String key) {
        SharedPreferences sp = context.getSharedPreferences(
                preferenceName, Context.MODE_PRIVATE);
        try {
            // getLong throws ClassCastException when the key holds another type; -1 is returned
            // then, the same as for a missing key.
            return sp.getLong(key, -1L);
        } catch (ClassCastException ce) {
            return -1L;
        }
    }

    public static String getStringPreference(Context context,
                                             String preferenceName,
                                             String key) {
        SharedPreferences sp = context.getSharedPreferences(
                preferenceName, Context.MODE_PRIVATE);

        // Returns null, not an empty string, when the key is missing, unlike the fixed getters
        // above.
        return sp.getString(key, null);
    }

    public static String getAccessToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                ACCESS_TOKEN_PREF, Context.MODE_PRIVATE);
        return sp.getString(ACCESS_TOKEN_KEY, "");
    }

    public static void saveLatitude(Context context, double latitude) {
        putStringPreference(context, LATITUDE_PREF,
                LATITUDE_KEY, String.valueOf(latitude));
    }

    public static boolean putLongPreference(Context context,
                                            String preferenceName,
                                            String key,
                                            long value) {
        SharedPreferences sp = context.getSharedPreferences(
                preferenceName, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putLong(key, value);

        return editor.commit();
    }

    public static void saveGroupIconType(Context context, int type) {
        putIntPreference(context, GROUP_ICON_PREF, GROUP_ICON_KEY, type);
    }

    public static String getStringOrDefault(Context context,
                                            String preferenceName,
                                            String key, String defVal) {
        SharedPreferences sp = context.getSharedPreferences(
                preferenceName, Context.MODE_PRIVATE);

        // Used for the Wi-Fi values, so callers can test for an empty string instead of null.
        return sp.getString(key, defVal);
    }

    public static boolean putBooleanPreference(Context context,
                                               String preferenceName,
                                               String key,
                                               boolean value) {
        SharedPreferences sp = context.getSharedPreferences(
                preferenceName, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean(key, value);

        return editor.commit();
    }

    public static int getIntOrDefault(Context context,
                                      String preferenceName,
                                      String key,
                                      int defVal) {
        SharedPreferences sp = context.getSharedPreferences(
                preferenceName, Context.MODE_PRIVATE);

        // LanguageManager reads its mode through here with MODE_AUTO as the default.
        return sp.getInt(key, defVal);
    }

    public static boolean getBooleanPreference(Context context,
                                               String preferenceName,
                                               String key) {
        SharedPreferences sp = context.getSharedPreferences(
                preferenceName, Context.MODE_PRIVATE);

        return sp.getBoolean(key, false);
    }

    public static long getLongOrDefault(Context context,
                                        String preferenceName,
                                        String key,
                                        long defVal) {
        SharedPreferences sp = context.getSharedPreferences(
                preferenceName, Context.MODE_PRIVATE);

        try {
            // As in getLongPreference, a value of another type yields defVal instead of an
            // exception.
            return sp.getLong(key, defVal);
        } catch (ClassCastException ce) {
            return defVal;
        }
    }

    public static boolean getBooleanOrDefault(Context context,
                                              String preferenceName,
                                              String key,
                                              boolean defVal) {
        SharedPreferences sp = context.getSharedPreferences(
                preferenceName, Context.MODE_PRIVATE);

        return sp.getBoolean(key, defVal);
    }

    public static boolean hasPreference(Context context, String preferenceName,
                                        String key) {
        SharedPreferences sp = context.getSharedPreferences(
                preferenceName, Context.MODE_PRIVATE);
        // True for any stored value, including an empty string.
        return sp.contains(key);
    }

    public static void saveDefaultBoolean(final Context context,
                                          final String key,
                                          final boolean value) {
        // Uses the app's default preference file instead of a named one.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences
                (context);

        Editor e = sp.edit();
        e.putBoolean(key, value);
        // apply writes in the background and reports no result.
        e.apply();
    }

    public static void doNothing(Context context, String name, String password) {

    }

    public static void saveSmartLinkWifiPassword(Context context, String name, String password) {
        // Stored in the same prefix-and-encrypt format that getSmartLinkWifiPassword strips.
        putStringPreference(context, SMART_LINK_WIFI_PREF, name,
                DesCipher.getInstance().encrypt(ENCRYPTION_PREFIX + password));
    }

    /**
     * Stores the password of a Wi-Fi network where getWifiPassword reads it; empty clears it.
     */
    public static void setPassword(Context context, String ssid, String password) {
        // The key is formatted as in getWifiPassword, so the two meet on the same entry.
        putStringPreference(context, WIFI_PREF, KeyFormatter.format(ssid), password.isEmpty() ? ""
                : DesCipher.getInstance().encrypt(ENCRYPTION_PREFIX + password));
    }
}
