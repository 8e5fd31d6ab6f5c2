/*
 * Calls the activity's requestModuleInfo; TimeoutHandler runs it on the UI thread once a network
 * is available.
 */
package com.lanrimex.android.main.device.slap;

class ReconnectRunnable implements Runnable {
    final TimeoutHandler holder;
    ReconnectRunnable(TimeoutHandler timeoutHandler) {
        this.holder = timeoutHandler;
    }

    @Override
    public void run() {
        holder.activity.requestModuleInfo();
    }
}
