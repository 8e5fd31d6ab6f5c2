/*
 * When run, this runnable scrolls the SmartLink activity's content scroll view all the way to the
 * bottom.
 */
package com.lanrimex.android.main.device;

import android.view.View;

class ScrollToBottomRunnable implements Runnable {
    final SmartLinkActivity activity;

    ScrollToBottomRunnable(SmartLinkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.contentScroll.fullScroll(View.FOCUS_DOWN);
    }
}
