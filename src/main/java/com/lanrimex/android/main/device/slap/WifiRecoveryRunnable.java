/*
 * Tries to recover the module link. It sends AT+Q over the serial connection and, if the send
 * reports success, waits 300 ms and clears command mode. If the send fails it turns the phone's
 * Wi-Fi off, waits 600 ms, turns it back on and reassociates.
 */
package com.lanrimex.android.main.device.slap;

class WifiRecoveryRunnable implements Runnable {
    final WifiMessageHandler handler;
    WifiRecoveryRunnable(WifiMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        boolean sendQuitOk = handler.activity.serialConnection.send("AT+Q\r");
        if (sendQuitOk) {
            try {
                // The sleeps block the thread running this; an interruption only cuts the pause
                // short and the next step still runs.
                Thread.sleep(300);
            } catch (InterruptedException e) {
            }
            handler.activity.commandSender.clearCmdMode();
        } else {
            handler.activity.wifiManager.setWifiEnabled(false);

            try {
                Thread.sleep(600);
            } catch (InterruptedException e) {
            }
            handler.activity.wifiManager.setWifiEnabled(true);

            handler.activity.wifiManager.reassociate();
        }
    }
}
