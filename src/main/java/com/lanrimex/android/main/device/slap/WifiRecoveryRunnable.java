package com.lanrimex.android.main.device.slap;

class WifiRecoveryRunnable implements Runnable {
    final WifiMessageHandler presenter;
    WifiRecoveryRunnable(WifiMessageHandler wifiMessageHandler) {
        this.presenter = wifiMessageHandler;
    }

    @Override
    public void run() {
        // If AT+Q is sent, wait 300 ms and clear cmd mode. Interrupted sleeps are ignored.
        boolean sendQuitOk = presenter.activity.serialConnection.send("AT+Q\r");
        if (sendQuitOk) {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
            }
            presenter.activity.commandSender.clearCmdMode();
        } else {
            // Otherwise turn Wi-Fi off for 600 ms, back on, then reassociate.
            presenter.activity.wifiManager.setWifiEnabled(false);

            try {
                Thread.sleep(600);
            } catch (InterruptedException e) {
            }
            presenter.activity.wifiManager.setWifiEnabled(true);

            presenter.activity.wifiManager.reassociate();
        }
    }
}
