/*
 * Connects a TcpClient's socket on a background thread and then reads from it until the stream
 * ends. After a connect that succeeds within 5 seconds it wraps the socket's streams, reports the
 * connection open, and loops reading into the client's shared buffer, passing each non-empty chunk
 * to dispatchData with a 100 ms pause between reads. A connect failure reports closed and returns;
 * otherwise closed is reported once the loop ends.
 */
package com.lanrimex.android.main.device.slap;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;

class SocketConnectRunnable implements Runnable {
    final TcpClient owner;

    SocketConnectRunnable(TcpClient tcpClient) {
        this.owner = tcpClient;
    }

    @Override
    public void run() {
        try {
            // 5000 is the connect timeout in milliseconds; a host that does not answer in time
            // raises SocketTimeoutException, which the IOException catch handles.
            owner.socket.connect(new InetSocketAddress(owner.host, owner.port), 5000);

            owner.input = new BufferedInputStream(owner.socket.getInputStream());
            // TcpClient.send writes only while output is non-null, which first happens once this
            // line has run.
            owner.output = new BufferedOutputStream(owner.socket.getOutputStream());

            if (owner.listener != null) {
                owner.listener.onConnectionChanged(true);
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (owner.listener != null) {
                owner.listener.onConnectionChanged(false);
            }
            return;
        }
        while (true) {
            try {
                // The loop ends on any exception from read or at the end of the stream (-1),
                // and the listener is told the connection closed. A read of 0 dispatches nothing
                // and keeps looping.
                int len = owner.input.read(owner.buffer);
                if (len < 0) {
                    break;
                }
                if (len > 0) {
                    // The same buffer is filled again by the next read, so a listener that keeps
                    // the bytes must copy the first len of them before returning.
                    owner.dispatchData(owner.buffer, len);
                }
            } catch (Exception e) {
                break;
            }

            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (owner.listener != null) {
            owner.listener.onConnectionChanged(false);
        }
    }
}
