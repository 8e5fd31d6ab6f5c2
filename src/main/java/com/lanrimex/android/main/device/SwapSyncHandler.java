/*
 * Debounces drag reorders. A what = 2 message calls callReorderDevices only when at least 800 ms
 * have passed since the last move stamped lastUpdateTime. A message whose move was followed by
 * another move within that window does nothing.
 */
package com.lanrimex.android.main.device;

import android.os.Handler;
import android.os.Message;

class SwapSyncHandler extends Handler {
    final DeviceListFragment fragment;
    SwapSyncHandler(DeviceListFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void dispatchMessage(Message msg) {
        super.dispatchMessage(msg);
        if (msg.what == 2) {
            long cur = System.currentTimeMillis();
            if (cur - fragment.lastUpdateTime >= 800L) {
                DeviceListFragment.callReorderDevices(fragment, msg.arg1, msg.arg2);
            }
        }
    }
}
