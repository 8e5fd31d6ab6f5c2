/*
 * Posted one second after a successful configuration: it shows a reboot progress dialog, stops
 * connectivity checking, clears the stored last BSSID, shows a success toast and asks the activity
 * to reconnect Wi-Fi.
 */
package com.lanrimex.android.main.device.slap;

import android.widget.Toast;

import com.lanrimex.android.R;

class RebootSuccessRunnable implements Runnable {
    final ApConfigTask task;
    RebootSuccessRunnable(ApConfigTask apConfigTask) {
        this.task = apConfigTask;
    }

    @Override
    public void run() {
        task.activity.showProgressDialog(R.string.reboot_device, true);
        task.activity.connectivityListener.stopChecking();
        // A failure while clearing is only printed, so the toast and the reconnect below still
        // happen.
        try {
            task.activity.lastBssidStore.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Toast.makeText(task.activity.getApplicationContext(), task.activity.getApplicationContext().getString(R.string.toast_config_success), Toast.LENGTH_SHORT).show();
        task.activity.connectWifi();
    }
}
