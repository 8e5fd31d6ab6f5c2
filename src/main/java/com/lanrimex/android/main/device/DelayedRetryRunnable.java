/*
 * Posted 5 seconds after an upgrade request succeeds, this runnable runs checkFirmwareVersion
 * again on the owning callback's activity.
 */
package com.lanrimex.android.main.device;

class DelayedRetryRunnable implements Runnable {
    final FirmwareUpgradeCallback owner;

    DelayedRetryRunnable(FirmwareUpgradeCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.checkFirmwareVersion();
    }
}
