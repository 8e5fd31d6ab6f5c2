/*
 * Scrolls AddDeviceActivity's scrollContent view all the way down when run, as a Runnable that can
 * be posted to a Handler.
 */
package com.lanrimex.android.main.device;

import android.widget.ScrollView;

class AddDeviceScrollRunnable implements Runnable {

    final AddDeviceActivity activity;

    AddDeviceScrollRunnable(AddDeviceActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.scrollContent.fullScroll(ScrollView.FOCUS_DOWN);
    }

}
