package com.lanrimex.android.main.device.slap;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;

class ServerAcceptRunnable implements Runnable {
    final TcpServer server;
    ServerAcceptRunnable(TcpServer tcpServer) {
        this.server = tcpServer;
    }

    @Override
    public void run() {
        // closed is only checked between connections. The inner loop leaves when the client
        // closes its end, whose socket is then closed, or through an IOException.
        while (!server.closed) {
            try {
                server.clientSocket = server.serverSocket.accept();
                server.input = new BufferedInputStream(
                        server.clientSocket.getInputStream());
                server.output = new BufferedOutputStream(
                        server.clientSocket.getOutputStream());

                while (true) {
                    // One client is served at a time. A read of 0 dispatches nothing and loops
                    // on; -1 is the end of the client's stream.
                    int len = server.input.read(server.buffer);
                    if (len < 0) {
                        server.clientSocket.close();
                        break;
                    }
                    if (len > 0) {
                        server.dispatchData(server.buffer, len);
                    }

                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
