/*
 * Handles the outcome of a Wi-Fi search for the module's access point for an APWifiActivity, and
 * changes that activity's flags and views. When the network is found it is joined with the stored
 * AP password. If that password is empty, a warning dialog leads to the settings screen instead.
 * When the network is missing, the buttons and back press are enabled again and the expected SSID
 * is reported.
 */
package com.lanrimex.android.main.device.slap;

import android.app.AlertDialog;
import android.content.Context;

import com.lanrimex.android.R;

class ApAutoConnecter extends WifiAutoConnecter {

    final APWifiActivity activity;

    ApAutoConnecter(APWifiActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onNetworkFound(WifiNetwork connection) {
        String password = KeyFormatter.getApPassword(activity);
        // The connecting flag lets the warning appear only once. Later finds with an empty
        // password skip the dialog and call connectSecurityAp with the empty string.
        if (password.length() == 0 && !activity.connecting) {
            activity.connecting = true;
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.warning)
                    .setMessage(String.format(activity.getString(R.string.password_not_empty), getSsid()))
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok, new EnterSettingsListener(this))
                    .create().show();
        } else {
            activity.connectSecurityAp(connection, password);
        }
    }

    @Override
    public void onNetworkMissing() {
        activity.updateButtons(false);

        activity.backPressEnabled = true;
        activity.showMessage(R.color.red, activity.getString(R.string.ap_not_find, KeyFormatter.getApSsid(activity)));
    }

    @Override
    public void onNetworkFoundRetry(WifiNetwork connection, int retry) {
        // A retry value of -1 is ignored, and any other value is passed to enableAndReconnect.
        if (retry != -1) {
            activity.enableAndReconnect(retry);
        }
    }

}
