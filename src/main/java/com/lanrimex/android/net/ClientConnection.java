/*
 * Adapts SocketConnection to a SocketClient: each received text goes to the client along with this
 * connection, and a failed send or a closed stream clears the client's connected flag and asks it
 * to stop reading.
 */
package com.lanrimex.android.net;

import java.net.InetAddress;
import java.net.Socket;

class ClientConnection extends SocketConnection {
    final SocketClient client;

    ClientConnection(SocketClient client, Socket socket) {
        super(socket);
        this.client = client;
    }

    @Override
    public void onMessage(InetAddress address, String msg) {
        client.onMessage(this, msg);
    }

    @Override
    public boolean send(String msg) {
        boolean ret = super.send(msg);
        if (!ret) {
            this.client.connected = false;
            client.stopConnection();
        }
        return ret;
    }

    @Override
    public void onDisconnected(InetAddress address) {
        this.client.connected = false;
        client.closeConnection(this);
    }
}
