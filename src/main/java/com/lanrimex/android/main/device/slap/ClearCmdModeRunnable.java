package com.lanrimex.android.main.device.slap;

class ClearCmdModeRunnable implements Runnable {
    final WifiMessageHandler presenter;
    ClearCmdModeRunnable(WifiMessageHandler wifiMessageHandler) {
        this.presenter = wifiMessageHandler;
    }

    @Override
    public void run() {
        // Lets clearCmdMode be posted as a Runnable.
        presenter.activity.commandSender.clearCmdMode();
    }
}
