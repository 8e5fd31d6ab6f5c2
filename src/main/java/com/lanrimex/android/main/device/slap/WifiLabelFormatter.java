/*
 * Builds a Wi-Fi status line from string arrays indexed by DetailedState ordinal, picking the
 * array with an SSID placeholder when an SSID is given.
 */
package com.lanrimex.android.main.device.slap;

import android.content.Context;
import android.net.NetworkInfo;

import com.lanrimex.android.R;

class WifiLabelFormatter {
    static String getStatusText(Context context, String ssid, NetworkInfo.DetailedState state) {
        String[] formats = context.getResources().getStringArray(ssid == null ? R.array.wifi_status : R.array.wifi_status_with_ssid);
        int index = state.ordinal();

        // Returns null when the array has no entry for the state, e.g. ordinal 12 with an 11-item
        // array, or when that entry is an empty string.
        if (index >= formats.length || formats[index].length() == 0) {
            return null;
        }

        return String.format(formats[index], ssid);
    }

    static String getStatusText(Context context, NetworkInfo.DetailedState state) {
        return getStatusText(context, null, state);
    }
}
