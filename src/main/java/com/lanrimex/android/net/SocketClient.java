/*
 * Opens a TCP connection on a background thread and guards it with a timeout posted to the main
 * thread. connect stores host and port, clears established, starts run and posts a TimeoutTask.
 * run opens the socket, starts a ClientConnection reader and calls onConnected on that background
 * thread. ClientConnection clears connected when a send fails or the stream ends.
 */
package com.lanrimex.android.net;

import android.os.Handler;
import android.os.Looper;

import java.net.Socket;

public abstract class SocketClient implements Runnable {
    /**
     * Set only by a successful run; TimeoutTask reads it to decide whether to stop.
     */
    boolean established;
    boolean connected = false;
    private String host;
    private int port;
    private SocketConnection connection;
    private long timeoutMillis = 10000;
    private Handler handler = new Handler(Looper.getMainLooper());

    public abstract void onConnected(SocketConnection connection);

    public abstract void onMessage(SocketConnection connection, String message);

    public SocketConnection getConnection() {
        // Null whenever connected is false, even if a connection object still exists.
        return isConnected() ? this.connection : null;
    }

    public boolean isConnected() {
        return this.connected;
    }

    public void stopConnection() {
        if (connection != null) {
            connection.setRunning(false);
        }
    }

    @Override
    public void run() {
        try {
            // Blocks until the connection opens or fails. On failure the catch calls
            // stopConnection, which acts only if a connection object already exists.
            Socket socket = new Socket(this.host, this.port);
            this.connection = new ClientConnection(this, socket);
            this.connection.start();
            this.connected = true;
            this.established = true;
            onConnected(this.connection);
        } catch (Exception e) {
            e.printStackTrace();
            stopConnection();
        }

    }

    public void closeConnection(SocketConnection connection) {
        if (connection != null) {
            connection.setRunning(false);
        }
    }

    public void setTimeout(long timeout) {
        this.timeoutMillis = timeout;
    }

    public void connect(String hostname, int port) {
        this.host = hostname;
        this.port = port;
        // Cleared before the thread starts, so a connect that finishes first keeps its true.
        this.established = false;
        new Thread(this).start();

        // The delay is read here, so setTimeout affects only later connect calls.
        this.handler.postDelayed(new TimeoutTask(this), this.timeoutMillis);
    }

    public void disconnect() {
        if (this.connection != null) {
            this.connection.stop();
            connection = null;
        }
    }

}
