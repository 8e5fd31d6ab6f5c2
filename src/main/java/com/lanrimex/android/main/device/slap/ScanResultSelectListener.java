/*
 * Dialog handler bound to one scan result. Choosing it records the result as the selected AP and,
 * if the activity's SSID and password check passes, starts an asynchronous connection with the
 * typed password.
 */
package com.lanrimex.android.main.device.slap;

import android.content.DialogInterface;
import android.net.wifi.ScanResult;

class ScanResultSelectListener extends ApBaseActivity.DialogClickListener {

    final APWifiActivity activity;

    final ScanResult result;

    ScanResultSelectListener(APWifiActivity activity, ScanResult result) {
        activity.super();
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.ssidView.setText(result.SSID);
        activity.selectedAp = result;
        // If the check fails, the selection is still kept but no connection starts.
        if (activity.checkSsidPasswordInput()) {
            activity.connectAsync(activity.selectedAp, activity.passwordView.getText().toString());
        }
    }

}
