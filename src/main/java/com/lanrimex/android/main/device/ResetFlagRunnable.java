/*
 * Clears the fragment's legacyModel flag when the delay set by DeviceLoadCallback has passed, but
 * only if the fragment is still resumed.
 */
package com.lanrimex.android.main.device;

class ResetFlagRunnable implements Runnable {
    final DeviceLoadCallback loadCallback;
    ResetFlagRunnable(DeviceLoadCallback cb) {
        this.loadCallback = cb;
    }
    @Override
    public void run() {
        if (loadCallback.fragment.resumed) {
            loadCallback.fragment.legacyModel = false;
        }
    }
}
