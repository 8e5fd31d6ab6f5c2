/*
 * Forwards every intent this receiver gets to the activity's handleWifiEvent; it does no filtering
 * of its own.
 */
package com.lanrimex.android.main.device.slap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class WifiBroadcastReceiver extends BroadcastReceiver {
    final APWifiActivity activity;
    WifiBroadcastReceiver(APWifiActivity wifiActivity) {
        this.activity = wifiActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.handleWifiEvent(intent);
    }
}
