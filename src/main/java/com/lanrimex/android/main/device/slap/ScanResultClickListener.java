/*
 * Dialog handler bound to one scan result. Choosing it copies the SSID into the activity's field,
 * stores the result as selectedAp and updates the buttons, without connecting.
 */
package com.lanrimex.android.main.device.slap;

import android.content.DialogInterface;
import android.net.wifi.ScanResult;

class ScanResultClickListener extends ApBaseActivity.DialogClickListener {

    final APWifiActivity activity;

    final ScanResult result;

    ScanResultClickListener(APWifiActivity activity, ScanResult result) {
        // Qualified super call, needed because DialogClickListener is an inner class of
        // ApBaseActivity and requires an enclosing instance.
        activity.super();
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.ssidView.setText(result.SSID);
        activity.selectedAp = result;
        activity.updateButtons(true);
    }

}
