/*
 * Polls every five seconds while isMonitoring holds. It marks the link down when the network or
 * the socket is gone, and it calls restartConnection unless a connection is both up and in
 * progress. stopConnection ends the loop: shutdownNow interrupts the sleep, and the catch breaks
 * out.
 */
package com.lanrimex.android.application;

import com.lanrimex.android.util.AppUtils;

class ConnectionMonitorTask implements Runnable {
    @Override
    public void run() {
        while (outerApp.isMonitoring) {
            try {
                Thread.sleep(5000);

                if (!AppUtils.isNetworkAvailable(outerApp.getApplicationContext())
                        || outerApp.socketClient == null || !outerApp.socketClient.isConnected()) {
                    MyApplication.isConnected = false;

                    if (!AppUtils.isNetworkAvailable(outerApp.getApplicationContext())) {
                        outerApp.sendOfflineBroadcast();
                    }
                }

                // && binds first, so the loop skips when it is connected and isConnecting, or when
                // there is no network.
                if (MyApplication.isConnected && outerApp.isConnecting || !AppUtils.isNetworkAvailable(outerApp.getApplicationContext())) {
                    continue;
                }

                outerApp.restartConnection();
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
    }
    ConnectionMonitorTask(MyApplication mya) {
        outerApp = mya;
    }

    final MyApplication outerApp;
}
