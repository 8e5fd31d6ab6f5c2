/*
 * Runs one connection attempt on socketExecutor. After a 2-second pause it gives the application a
 * new SocketCallback, then it either connects and repeats the last message every 20 s, or it
 * repeats the link probe. Each run adds another periodic task, and that task stops only when
 * stopConnection shuts timerExecutor down.
 */
package com.lanrimex.android.application;

import java.util.concurrent.TimeUnit;

class ConnectTask implements Runnable {
    @Override
    public void run() {
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        outerApp.socketClient = new SocketCallback(this);

        if (!outerApp.socketClient.isConnected()) {
            outerApp.lastMessage = "#LINK#";
            outerApp.connectSocket();

            if (outerApp.timerExecutor != null) {
                try {
                    // If no send was requested before, the tick at delay 0 only starts
                    // sendSocketMessage's 18-second window, so the tick 20 s later is the first
                    // one that sends.
                    outerApp.timerExecutor.scheduleWithFixedDelay(new SendLastMessageTask(this),
                            0,
                            20000,
                            TimeUnit.MILLISECONDS);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (outerApp.timerExecutor != null) {
                outerApp.timerExecutor.scheduleWithFixedDelay(new SendLinkTask(this),
                        0,
                        20000,
                        TimeUnit.MILLISECONDS);
            }
        }
    }

    final MyApplication outerApp;

    ConnectTask(MyApplication mya) {
        outerApp = mya;
    }
}
