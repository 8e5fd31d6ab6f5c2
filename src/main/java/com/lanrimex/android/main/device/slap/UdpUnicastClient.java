/*
 * Sends text commands as UDP datagrams to one host and port, and passes every reply to a
 * PacketListener. The target comes from the constructor, configure or the setters. open resolves
 * the host, binds a socket and starts a ReceiveLoop thread that reads replies into one shared
 * buffer and calls onReceive. close stops that loop and closes the socket. send returns false
 * until open has created a socket.
 */
package com.lanrimex.android.main.device.slap;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * UDP Unicast Client.
 */
public class UdpUnicastClient implements Connection {

    private static final String TAG = "SmartLink | UdpUnicast";

    private static final int BUFFER_SIZE = 2048;

    /**
     * Default port, used until the two-argument constructor, configure or setPort replaces it.
     */
    private int port = 48899;

    private String host;

    /**
     * Reused by every receive, so the array given to the listener is overwritten by the next
     * datagram. A listener that keeps bytes must copy them.
     */
    private byte[] buffer = new byte[BUFFER_SIZE];

    private DatagramSocket socket;

    /**
     * Holds the most recently sent datagram.
     */
    private DatagramPacket packet;

    private InetAddress address;

    private ReceiveLoop receiver;

    private PacketListener listener;

    /**
     * UDP Unicast Client.
     *
     * @param host socket Host
     * @param port socket port
     */
    public UdpUnicastClient(String host, int port) {
        this.host = host;
        this.port = port;
    }

    /**
     * Do not open the socket immediately.
     */
    public UdpUnicastClient() {
    }

    @Override
    public void configure(String host, int port) {
        this.host = host;
        this.port = port;
    }

    /**
     * Stop the thread of socket receiving.
     *
     * @see UdpUnicastClient.ReceiveLoop
     */
    public void stopReceiver() {
        // Only sets the loop's flag. The thread sees it once its current receive returns or fails.
        if (receiver != null && !receiver.isStopped()) {
            receiver.stop();
        }
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public PacketListener getListener() {
        return listener;
    }

    public void setListener(PacketListener listener) {
        this.listener = listener;
    }

    @Override
    public synchronized void close() {
        stopReceiver();
        // The order in close matters. Closing the socket makes the pending receive throw, and
        // because the flag is already set, the loop then ends instead of logging the error and
        // trying again.
        if (socket != null) {
            socket.close();
        }
    }

    /**
     * 打开Socket端口.
     *
     * @return true open successfully
     */
    @Override
    public synchronized boolean open() {
        try {
            // Lookup failure returns false before any socket or thread exists. The resolved
            // address is fixed until the next open, so later host changes only take effect after
            // reopening.
            this.address = InetAddress.getByName(host);
        } catch (UnknownHostException e) {
            e.printStackTrace();
            return false;
        }
        try {
            // Any free local port: the module answers to the port a datagram came from.
            this.socket = new DatagramSocket();
        } catch (SocketException e) {
            e.printStackTrace();
            return false;
        }

        // The loop starts at once, so a reply can arrive as soon as the first send leaves.
        receiver = new ReceiveLoop();
        receiver.start();
        return true;
    }

    @Override
    public synchronized boolean send(String data) {
        Log.d(TAG, "send:" + data);
        if (socket == null) {
            return false;
        }
        // A null message counts as sent, and nothing goes out on the network.
        if (data == null) {
            return true;
        }
        // Encodes with the platform default charset. The address comes from open, but the port is
        // read now, so a setPort after open applies to the next send.
        this.packet = new DatagramPacket(data.getBytes(), data.getBytes().length, address, port);
        try {
            this.socket.send(packet);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onReceive(byte[] data, int length) {
        // Decodes with the default charset for the log only; the listener gets the raw bytes.
        Log.d(TAG, new String(data, 0, length));
        if (listener != null) {
            listener.onPacket(data, length);
        }
    }

    private class ReceiveLoop implements Runnable {

        private Thread thread;

        /**
         * Once true, the loop exits after the receive in progress returns or fails.
         */
        private boolean stopped;

        ReceiveLoop() {
            thread = new Thread(this);
        }

        /* package */ boolean isStopped() {
            return stopped;
        }

        void start() {
            thread.start();
        }

        void stop() {
            stopped = true;
        }

        @Override
        public void run() {
            while (!stopped) {
                try {
                    // p.getLength() is the size of this datagram alone. Longer datagrams are cut
                    // to 2048 bytes.
                    DatagramPacket p = new DatagramPacket(buffer, BUFFER_SIZE);
                    socket.receive(p);
                    onReceive(buffer, p.getLength());
                    Log.d(TAG, "receievd");
                } catch (SocketTimeoutException e) {
                    Log.w(TAG, "Receive packet timeout!");
                } catch (IOException e) {
                    Log.w(TAG, "Socket is closed!");
                }
            }
        }

    }

    /**
     * Called on the ReceiveLoop thread, not the main thread.
     */
    public interface PacketListener {

        void onPacket(byte[] data, int length);

    }

}
