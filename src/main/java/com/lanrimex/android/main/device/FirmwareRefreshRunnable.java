/*
 * When run, this runnable calls the activity's firmware version check. It holds the activity
 * directly instead of going through a callback.
 */
package com.lanrimex.android.main.device;

class FirmwareRefreshRunnable implements Runnable {
    final FirmwareUpdateActivity activity;

    FirmwareRefreshRunnable(FirmwareUpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.checkFirmwareVersion();
    }
}
