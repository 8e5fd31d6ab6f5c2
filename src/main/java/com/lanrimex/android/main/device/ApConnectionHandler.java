/*
 * Checks, on each poll message from ApConnectionPollTask, whether the phone has joined the
 * device's access point. It reads the activity's wifiManager, ssid and scanCount. On a match it
 * stops scanning and opens APWifiActivity; after enough polls it stops and explains; otherwise it
 * asks the activity to connect again.
 */
package com.lanrimex.android.main.device;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.lanrimex.android.R;
import com.lanrimex.android.main.device.slap.APWifiActivity;
import com.lanrimex.android.main.device.slap.KeyFormatter;
import com.lanrimex.android.util.DialogHelper;

class ApConnectionHandler extends Handler {

    final ApConnectionActivity activity;

    ApConnectionHandler(ApConnectionActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        if (msg.what == 1) {
            // Both checks must hold: the phone is on a smart AP, and the SSID after normalizeSsid
            // equals activity.ssid, so joining some other network does not count.
            if (KeyFormatter.isSmartApConnected(activity)
                    && KeyFormatter.normalizeSsid(activity.wifiManager.getConnectionInfo().getSSID()).equals(
                    activity.ssid)) {
                activity.cancelScan();

                Intent intent = new Intent(activity, APWifiActivity.class);
                intent.setClass(activity, APWifiActivity.class);
                activity.startActivity(intent);
            } else if (activity.scanCount >= 10) {
                activity.cancelScan();

                if (KeyFormatter.isSmartApAvailable(activity.ssid, activity.wifiManager)) {
                    DialogHelper.showMessageWithListener(activity, R.string.manually_connect_smart_ap, new ManualConnectListener(this));
                } else {
                    DialogHelper.showMessageResId(activity, R.string.no_smart_ap);
                }
            } else {
                activity.connectToNetwork();
            }
        }
    }

}
