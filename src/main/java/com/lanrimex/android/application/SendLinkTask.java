/*
 * Sends the "#LINK#" probe on each tick, storing it as lastMessage first, but only while the
 * static isConnected flag is false.
 */
package com.lanrimex.android.application;

class SendLinkTask implements Runnable {
    @Override
    public void run() {
        if (!MyApplication.isConnected) {
            connectTask.outerApp.lastMessage = "#LINK#";
            connectTask.outerApp.sendSocketMessage(connectTask.outerApp.lastMessage);
        }
    }

    final ConnectTask connectTask;

    SendLinkTask(ConnectTask connectTask) {
        this.connectTask = connectTask;
    }
}
