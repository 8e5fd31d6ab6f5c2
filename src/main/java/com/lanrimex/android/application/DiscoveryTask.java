package com.lanrimex.android.application;

import android.os.Bundle;

/**
 * Runnable that creates and starts the UDP listener on port 9000 for the offline-check thread.
 */
class DiscoveryTask implements Runnable {
    final MyApplication.OfflineCheckThread app;

    DiscoveryTask(MyApplication.OfflineCheckThread offlineCheckThread) {
        this.app = offlineCheckThread;
    }

    @Override
    public void run() {
        // The obtained message and the Bundle are discarded and have no effect on the start.
        this.app.outer.uiHandler.obtainMessage();
        new Bundle();
        // Stored on the application so its callbacks and later stops act on this same instance.
        this.app.outer.heartbeat = new IpChangeListener(this);
        this.app.outer.heartbeat.start(this.app.outer.getApplicationContext(), 9000);
    }
}
