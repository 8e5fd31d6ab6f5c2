/*
 * On every broadcast it receives, this receiver ignores the intent's contents and reads the Wi-Fi
 * state itself. When Wi-Fi is connected it shows the current SSID and moves focus to the password
 * field. Otherwise it shows a no-connection message and moves focus to the SSID field.
 */
package com.lanrimex.android.main.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanrimex.android.R;

class WifiStateReceiver extends BroadcastReceiver {
    final SmartLinkActivity activity;

    WifiStateReceiver(SmartLinkActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getNetworkInfo can return null, for example on a device without Wi-Fi, and that case is
        // handled the same as a disconnected network.
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo != null && networkInfo.isConnected()) {
            activity.ssidView.setText(activity.getCurrentSsid());
            activity.passwordView.requestFocus();
        } else {
            activity.ssidView.setText(R.string.no_wifi_conn);
            activity.ssidView.requestFocus();
        }
    }
}
