package com.lanrimex.android.main.device.slap;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * A stream server for the module; ServerAcceptRunnable fills its fields and passes data on.
 */
class TcpServer {
    /**
     * volatile because the flag is read and written from different threads.
     */
    volatile boolean closed;
    ServerSocket serverSocket;
    Socket clientSocket;
    BufferedInputStream input;
    BufferedOutputStream output;
    byte[] buffer = new byte[1024];
    ConnectionService service;

    void dispatchData(byte[] data, int length) {
        // Data that arrives while service is null is dropped.
        if (service != null) {
            service.handleData(data, length);
        }
    }
}
