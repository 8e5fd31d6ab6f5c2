/*
 * Writes one message to the socket connection on messageExecutor and keeps count of unanswered
 * sends. failureCount rises with each send and is reset by an "OK" reply or by a new connection.
 */
package com.lanrimex.android.application;

class SendMessageTask implements Runnable {
    @Override
    public void run() {
        try {
            if (outerApp.socketClient != null && outerApp.socketClient.getConnection() != null) {
                outerApp.socketClient.getConnection().send(message);

                // Set initial time if not set
                if (outerApp.lastResponseTime <= 0) {
                    outerApp.lastResponseTime = System.currentTimeMillis();

                } else if ((System.currentTimeMillis() - outerApp.lastResponseTime) < 30000) {
                }

                outerApp.failureCount += 1;

                // Disconnect if failures exceed threshold
                if (outerApp.failureCount > 2 && (System.currentTimeMillis() - outerApp.lastResponseTime) > 30000
                        && outerApp.socketClient != null) {
                    outerApp.socketClient.disconnect();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final MyApplication outerApp;
    final String message;

    SendMessageTask(MyApplication mya, String msg) {
        outerApp = mya;
        message = msg;
    }
}
