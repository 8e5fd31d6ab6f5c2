package com.lanrimex.android.main.device.slap;

import android.os.Handler;
import android.os.Message;

/**
 * Scans for Wi-Fi networks every 6 seconds while started.
 */
class WifiStateMonitor extends Handler {
    /**
     * The Handler's only message: each one starts a scan and posts the next.
     */
    private static final int SCAN = 0;
    private static final long PERIOD_MS = 6000;
    final APWifiActivity activity;

    WifiStateMonitor(APWifiActivity activity) {
        this.activity = activity;
    }

    void start() {
        // Without this check, a second start would run two scan loops at the same time.
        if (!hasMessages(SCAN)) {
            sendEmptyMessage(SCAN);
        }
    }

    void stop() {
        removeMessages(SCAN);
    }

    @Override
    public void handleMessage(Message msg) {
        activity.wifiManager.startScan();
        // Reposting from here keeps the scans going every 6 s until stop removes the pending
        // message.
        sendEmptyMessageDelayed(SCAN, PERIOD_MS);
    }
}
