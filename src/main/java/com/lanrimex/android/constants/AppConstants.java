/*
 * Holds the app's shared string and number constants: intent extra keys, preference keys, result
 * codes, timeouts and the external storage root. Several names are aliases that hold the same
 * value as another constant.
 */
package com.lanrimex.android.constants;

import android.os.Environment;

public class AppConstants {
    public static final String DEVICE_RESULT = "device_result";
    public static final String DEVICE_ALERT_MESSAGE = "device_alert_message";
    public static final String DEVICE_REPORT = "device_report";

    public static final String SECURITY_BACK = "security_back";
    public static final String GROUP = "group";
    public static final String GROUP_ICON_TYPE = "group_icon_type";
    public static final String GROUP_NO = "group_no";
    public static final String LINKAGE = "linkage";

    public static final String CODE_99 = "99";

    public static final String CODE_0 = "0";
    public static final String CODE_1 = "1";
    public static final String CODE_2 = "2";
    /**
     * Each alias equals the constant it names, so comparing against either one gives the same
     * result.
     */
    public static final String CODE_1_ALT = CODE_1;
    public static final String CODE_0_ALT = CODE_0;

    public static final int VALUE_8 = 0x08;
    public static final int VALUE_6 = 0x06;
    public static final int VALUE_1 = 0x01;
    public static final int VALUE_2 = 0x02;
    public static final int VALUE_3 = 0x03;
    public static final int VALUE_5 = 0x05;
    public static final int VALUE_7 = 0x07;
    public static final int VALUE_1_ALT = VALUE_1;

    public static final int TIMEOUT_9000 = 9000;
    /**
     * Same value as TIMEOUT_9000.
     */
    public static final int TIMEOUT_9000_ALT = TIMEOUT_9000;
    public static final int TIMEOUT_10000 = 10000;

    public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";

    /**
     * Key of the boolean in ACTION_UPDATE_UI broadcasts, which is true when the socket link is up.
     */
    public static final String EXTRA_SOCKET_CONNECTED = "socket_connected";

    /**
     * Name of the app's preferences file.
     */
    public static final String PREFS_NAME = "prefs_LanriMex";
    /**
     * EXTRA_UDP_STRING and EXTRA_UDP_ADDRESS carry the packet text and the sender's InetAddress in
     * ACTION_UPDATE_DEVICES_UDP broadcasts.
     */
    public static final String EXTRA_UDP_STRING = "udp_string";
    public static final String PREF_DEVICE_TOKEN = "DeviceToken";
    public static final String EXTRA_UDP_ADDRESS = "udp_address";
    public static final String EXTRA_GCM_INTENT = "gcm_intent";
    /**
     * Key of the received socket text in ACTION_UPDATE_DEVICES_TCP broadcasts.
     */
    public static final String EXTRA_SOCKET_STRING = "socket_string";

    // Shared Preferences
    public static final String PREF_USERNAME = "username";
    public static final String PREF_PASSWORD = "password";
    public static final String PREF_IS_UPDATE_TIMER = "is_update_timer";
    public static final String PREF_IS_DEVICE = "is_device";
    public static final String PREF_TYPE_NO = "type_no";
    public static final String PREF_TYPE = "type";
    public static final String PREF_TIMER = "timer";
    public static final String TYPE_CODE_R = "R";
    public static final String TYPE_CODE_G = "G";
    public static final String TYPE_CODE_L = "L";
    public static final String TYPE_CODE_T = "T";
    public static final String PREF_TIME_DEVICE_NO = "time_device_no";
    public static final String PREF_DEVICE_NUMBERS = "device_numbers";
    public static final String PREF_CHECK_TIME = "check_time";
    public static final String ACTION_DELETE = "delete";

    /**
     * These hold the same strings as PREFS_NAME and PREF_DEVICE_TOKEN, so either name reaches the
     * same file name and key.
     */
    public static final String PREFS_NAME_COPY = "prefs_LanriMex";
    public static final String PREF_DEVICE_TOKEN_COPY = "DeviceToken";

    // Guide Page Version Code
    public static final String PREF_GUIDE_PAGE_NAME = "guide_page_name";
    public static final String PREF_GUIDE_PAGE_VERSION = "guide_page_version_code";

    public static final String PREF_ICON_TYPE_POSITION = "icon_type_position";
    public static final String DEVICE_TYPE_NAME = "device";
    public static final String PREF_DEVICE_POSITION = "device_position";

    // Storage dir
    public static final String STORAGE_ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/HomeApp/";
}
