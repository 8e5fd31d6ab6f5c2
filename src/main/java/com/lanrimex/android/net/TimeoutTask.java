/*
 * Stops the client's connection if it was not established before the timeout fired.
 */
package com.lanrimex.android.net;

class TimeoutTask implements Runnable {
    final SocketClient client;

    TimeoutTask(SocketClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        if (!client.established) {
            client.stopConnection();
        }
    }
}
