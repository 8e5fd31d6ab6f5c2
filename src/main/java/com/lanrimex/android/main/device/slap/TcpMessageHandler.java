/*
 * Passes socket events to the session's listener on the thread of the looper this Handler was
 * created on. Message 1 carries a byte array and its length under KEY_BUFFER and KEY_LENGTH;
 * message 2 carries the open state under KEY_TCPCLIENT_OPEN. Other codes, and any message while
 * the listener is null, are ignored.
 */
package com.lanrimex.android.main.device.slap;

import android.os.Handler;
import android.os.Message;

class TcpMessageHandler extends Handler {
    final SocketSession owner;

    TcpMessageHandler(SocketSession socketSession) {
        this.owner = socketSession;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            case 1:
                if (owner.listener != null) {
                    owner.listener.onData(msg.getData().getByteArray("KEY_BUFFER"), msg
                            .getData().getInt("KEY_LENGTH"));
                }
                break;
            case 2:
                if (owner.listener != null) {
                    owner.listener.onConnectionChanged(msg.getData().getBoolean(
                            "KEY_TCPCLIENT_OPEN"));
                }
                break;

            default:
                break;
        }
    }
}
