/*
 * Sends a DeviceMessenger poll on each timer tick, reaching the application context through the
 * listener's holder and its offline-check thread, both of which must be non-null.
 */
package com.lanrimex.android.application;

import com.lanrimex.android.net.DeviceMessenger;

import java.util.TimerTask;

class TimerUpdateTask extends TimerTask {
    @Override
    public void run() {
        DeviceMessenger.sendPoll(listener.holder.offlineCheckThread.outer.getApplicationContext());
    }

    final IpChangeListener listener;

    TimerUpdateTask(IpChangeListener ic) {
        listener = ic;
    }
}
