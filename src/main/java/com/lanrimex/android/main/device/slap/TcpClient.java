/*
 * TCP client for one host and port that shares its work with SocketConnectRunnable: open creates a
 * new Socket and starts a thread that connects and reads, while send writes through the buffered
 * output that thread sets up. Received bytes and connection changes reach the Listener on that
 * background thread. setAddress only affects the next open.
 */
package com.lanrimex.android.main.device.slap;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.Socket;

public class TcpClient implements SocketClient {

    Socket socket;
    String host;
    int port;
    BufferedInputStream input;
    BufferedOutputStream output;
    Listener listener;
    /**
     * One 1024-byte buffer serves every read, so each onData call gets at most 1024 bytes.
     */
    byte[] buffer;

    public TcpClient(String host, int port) {
        this.host = host;
        this.port = port;
        this.buffer = new byte[1024];
    }

    @Override
    public void close() {
        // Closing the socket makes a read blocked in the reader thread throw, which ends its loop
        // and reports the connection closed.
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public synchronized boolean open() {
        // A new Socket is created on each call, so a later open does not reuse a closed one.
        socket = new Socket();

        new Thread(new SocketConnectRunnable(this)).start();
        // Returns true at once; whether the connection worked is known only through
        // onConnectionChanged.
        return true;
    }

    @Override
    public void setAddress(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }


    @Override
    public synchronized boolean send(String data) {
        if (output != null) {
            try {
                // getBytes uses the platform default charset, so a non-ASCII character can take
                // more than one byte, and the length written is that of the encoded bytes.
                output.write(data.getBytes(), 0, data.getBytes().length);
                output.flush();
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // false when the connection is not set up yet or the write threw.
        return false;
    }

    @Override
    public void dispatchData(byte[] data, int len) {
        if (listener != null) {
            listener.onData(data, len);
        }
    }

    public interface Listener {
        /**
         * true after a successful connect; false after a failed connect or when reading ends.
         */
        void onConnectionChanged(boolean openOrClosed);

        void onData(byte[] buf, int len);
    }
}
