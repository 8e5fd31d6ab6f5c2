/*
 * Passes TcpClient events to ConnectionService. Received bytes go straight to handleData on the
 * calling thread. Open and close changes are posted to the service's handler as message 2, with
 * the state under KEY_TCPCLIENT_OPEN.
 */
package com.lanrimex.android.main.device.slap;

import android.os.Bundle;
import android.os.Message;

class TcpClientCallback implements TcpClient.Listener {

    final ConnectionService service;

    TcpClientCallback(ConnectionService service) {
        this.service = service;
    }

    @Override
    public void onData(byte[] data, int length) {
        service.handleData(data, length);
    }

    @Override
    public void onConnectionChanged(boolean open) {
        // Sending through the handler moves the state change onto that handler's looper thread.
        Message msg = service.handler.obtainMessage(2);
        Bundle b = new Bundle();
        b.putBoolean("KEY_TCPCLIENT_OPEN", open);
        msg.setData(b);
        service.handler.sendMessage(msg);
    }

}
