/*
 * Runs on the UI thread after a device fetch and sets the Wi-Fi switch from the new device, with
 * updatingSwitch raised so that no request is sent.
 */
package com.lanrimex.android.main.detail;

class WifiStateUpdateRunnable implements Runnable {

    final DeviceFetchCallback holder;

    WifiStateUpdateRunnable(DeviceFetchCallback context) {
        holder = context;
    }

    @Override
    public void run() {
        holder.activity.updatingSwitch = true;
        holder.activity.wifiSwitch.setChecked(holder.activity.device.isWifiOpen());
        holder.activity.updatingSwitch = false;
    }
}
