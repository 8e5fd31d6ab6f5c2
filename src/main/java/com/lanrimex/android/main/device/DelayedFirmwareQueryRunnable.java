/*
 * Posted by FirmwareUpdateCallback with a 5-second delay while the firmware state is still "2",
 * this runnable runs checkFirmwareVersion again on that callback's activity.
 */
package com.lanrimex.android.main.device;

class DelayedFirmwareQueryRunnable implements Runnable {
    final FirmwareUpdateCallback owner;

    DelayedFirmwareQueryRunnable(FirmwareUpdateCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.checkFirmwareVersion();
    }
}
