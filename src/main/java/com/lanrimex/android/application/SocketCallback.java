/*
 * Receives the socket client's events and turns them into shared state plus Handler messages to
 * uiHandler, so all UI and broadcast work happens on the main thread. Each event first sets the
 * static isConnected flag. Connection-state messages carry their boolean under the
 * ACTION_UPDATE_UI key, and data messages carry their text under ACTION_UPDATE_DEVICES_TCP, which
 * are the keys UiMessageHandler reads.
 */
package com.lanrimex.android.application;

import android.os.Bundle;
import android.os.Message;

import com.lanrimex.android.net.SocketClient;
import com.lanrimex.android.net.SocketConnection;

class SocketCallback extends SocketClient {

    @Override
    public void stopConnection() {
        // The base class stops first; then the link is marked down.
        super.stopConnection();
        MyApplication.isConnected = false;

        // Reconnecting
        if (!MyApplication.reconnecting && connectTask.outerApp.lastReconnectCheckTime > 0 && (System.currentTimeMillis() - connectTask.outerApp.lastReconnectCheckTime) >= 5000) {
            // The thread object is created once and reused afterwards.
            if (connectTask.outerApp.offlineCheckThread == null) {
                MyApplication app = connectTask.outerApp;
                app.offlineCheckThread = app.new OfflineCheckThread();
            }

            if (connectTask.outerApp.reconnectExecutor != null) {
                connectTask.outerApp.reconnectExecutor.execute(connectTask.outerApp.offlineCheckThread);
            }
            connectTask.outerApp.lastReconnectCheckTime = System.currentTimeMillis();
        }

        // Start timing from the first disconnect
        if (connectTask.outerApp.lastReconnectCheckTime == 0) {
            connectTask.outerApp.lastReconnectCheckTime = System.currentTimeMillis();
        }

        // UI
        Message msg = connectTask.outerApp.uiHandler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putBoolean(MyApplication.ACTION_UPDATE_UI, false);
        msg.setData(bundle);
        msg.what = MyApplication.WHAT_CONNECTION_STATE;
        // Reports the link as disconnected; onConnectionStateChanged then decides whether to send
        // the UI broadcast and whether to run the offline check.
        connectTask.outerApp.uiHandler.sendMessage(msg);
    }

    @Override
    public void closeConnection(SocketConnection connection) {
        // Unlike stopConnection, this only marks the link down and reports it, with no offline
        // check.
        MyApplication.isConnected = false;

        Message msg = connectTask.outerApp.uiHandler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putBoolean(MyApplication.ACTION_UPDATE_UI, false);
        msg.setData(bundle);
        msg.what = MyApplication.WHAT_CONNECTION_STATE;
        connectTask.outerApp.uiHandler.sendMessage(msg);
    }

    @Override
    public void onConnected(SocketConnection connection) {
        // Rate limit while the link is already up; a new connection after a drop goes through.
        if (MyApplication.isConnected && System.currentTimeMillis() - connectTask.outerApp.lastReceiveTime < 10000) {
            return;
        }

        // isConnected starts true, but lastReceiveTime starts at zero, so the first connection
        // always passes the check above.
        connectTask.outerApp.lastReceiveTime = System.currentTimeMillis();

        if (connectTask.outerApp.udpListener != null) {
            // Stops the UDP listener without clearing the field; onConnectionStateChanged clears
            // the field when it handles the connected report.
            connectTask.outerApp.udpListener.stop();
        }

        // A new connection resets the send-failure count and the reply clock, and allows the
        // offline broadcast again.
        connectTask.outerApp.failureCount = 0;

        connectTask.outerApp.lastResponseTime = System.currentTimeMillis();
        connectTask.outerApp.offlineNotified = false;
        MyApplication.isConnected = true;

        final Message msg = connectTask.outerApp.uiHandler.obtainMessage();
        final Bundle bundle = new Bundle();
        bundle.putBoolean(MyApplication.ACTION_UPDATE_UI, true);
        msg.setData(bundle);
        msg.what = MyApplication.WHAT_CONNECTION_STATE;
        connectTask.outerApp.uiHandler.sendMessage(msg);
    }

    @Override
    public void onMessage(SocketConnection connection, final String message) {
        // Any incoming message counts as proof that the link is up, but no connection-state
        // message is posted.
        MyApplication.isConnected = true;
        connectTask.outerApp.lastReceiveTime = System.currentTimeMillis();

        if (message != null && !message.isEmpty()) {
            // An "OK" is handled here as a reply: it clears failureCount and refreshes
            // lastResponseTime, so SendMessageTask will not disconnect, and it never reaches the
            // UI.
            if (message.equals("OK")) {
                connectTask.outerApp.failureCount = 0;
                if (connectTask.outerApp.udpListener != null) {
                    connectTask.outerApp.udpListener.stop();
                }
                connectTask.outerApp.lastResponseTime = System.currentTimeMillis();
            } else {
                // Any other non-empty text is forwarded to sendTcpBroadcast; null or empty
                // messages are dropped.
                Message msg = connectTask.outerApp.uiHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString(MyApplication.ACTION_UPDATE_DEVICES_TCP, message);
                msg.setData(bundle);
                msg.what = MyApplication.WHAT_TCP_MESSAGE;
                connectTask.outerApp.uiHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Gives this client access to the application through the task that created it.
     */
    final ConnectTask connectTask;

    SocketCallback(ConnectTask connectTask) {
        this.connectTask = connectTask;
    }
}
