/*
 * Resends the application's lastMessage through sendSocketMessage on each tick; that method
 * applies the 18-second limit and skips when not connected.
 */
package com.lanrimex.android.application;

class SendLastMessageTask implements Runnable {
    @Override
    public void run() {
        connectTask.outerApp.sendSocketMessage(connectTask.outerApp.lastMessage);
    }

    final ConnectTask connectTask;

    SendLastMessageTask(ConnectTask connectTask) {
        this.connectTask = connectTask;
    }
}
