/*
 * When run, asks the activity's commandSender to clear command mode; the activity is reached
 * through the WifiMessageHandler passed in.
 */
package com.lanrimex.android.main.device.slap;

class ClearCmdModeRunnable implements Runnable {
    final WifiMessageHandler handler;
    ClearCmdModeRunnable(WifiMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.activity.commandSender.clearCmdMode();
    }
}
