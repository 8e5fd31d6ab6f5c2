package com.lanrimex.android.main.device.slap;

/**
 * Wi-Fi name and key helpers of the device-adding screens.
 */
public class KeyFormatter {

    /**
     * A Wi-Fi name as a preference key: without the quotes that WifiInfo puts around it.
     */
    public static String format(String key) {
        if (key == null) {
            return "";
        }
        String trimmed = key.trim();
        if (trimmed.length() >= 2 && trimmed.startsWith("\"") && trimmed.endsWith("\"")) {
            trimmed = trimmed.substring(1, trimmed.length() - 1);
        }
        return trimmed;
    }
}
