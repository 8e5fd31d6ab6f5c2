/*
 * A Runnable that installs a new IpChangeListener as the application's udpListener, overwriting
 * the previous reference, and starts it with the application context and 9000.
 */
package com.lanrimex.android.application;

class DiscoveryTask implements Runnable {
    final MyApplication.OfflineCheckThread offlineCheckThread;

    DiscoveryTask(MyApplication.OfflineCheckThread offlineCheckThread) {
        this.offlineCheckThread = offlineCheckThread;
    }

    @Override
    public void run() {
        this.offlineCheckThread.outer.udpListener = new IpChangeListener(this);
        this.offlineCheckThread.outer.udpListener.start(this.offlineCheckThread.outer.getApplicationContext(), 9000);
    }
}
