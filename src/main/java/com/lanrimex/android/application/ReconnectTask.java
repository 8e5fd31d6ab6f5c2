/*
 * Runs 5 s after scheduleReconnect and calls stopConnection only if shouldReconnect is still set;
 * any failure is printed and ignored.
 */
package com.lanrimex.android.application;

class ReconnectTask implements Runnable {
    @Override
    public void run() {
        if (outerApp.shouldReconnect) {
            try {
                outerApp.stopConnection();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    final MyApplication outerApp;

    ReconnectTask(MyApplication mya) {
        outerApp = mya;
    }
}
