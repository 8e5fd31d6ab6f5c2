/*
 * Holds a SyncDevicesTask; when run, it clears its fragment's legacyModel flag, but only while
 * that fragment is marked resumed.
 */
package com.lanrimex.android.main.device;

class ClearBusyRunnable implements Runnable {
    final DeviceListFragment.SyncDevicesTask owner;

    ClearBusyRunnable(DeviceListFragment.SyncDevicesTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.fragment.resumed) {
            owner.fragment.legacyModel = false;
        }
    }
}
