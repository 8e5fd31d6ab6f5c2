/*
 * Reads a TCP socket on its own thread and writes to it from the caller's thread. start sets
 * running and launches run, which opens the streams and passes each chunk read to onMessage as
 * trimmed text. When the loop ends, run closes everything and calls onDisconnected.
 * setRunning(false) and stop end the loop by clearing running and shutting down input so a blocked
 * read returns.
 */
package com.lanrimex.android.net;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

public abstract class SocketConnection implements Runnable {

    private boolean running;
    protected InetAddress address;
    protected Socket socket;
    protected DataInputStream is;
    protected DataOutputStream os;

    public SocketConnection(Socket socket) {
        this.socket = socket;
        this.address = socket.getInetAddress();
    }

    public abstract void onDisconnected(InetAddress address);

    public abstract void onMessage(InetAddress address, String msg);


    private void closeStreams() {
        try {
            is.close();
            os.close();
            socket.close();
            is = null;
            os = null;
            socket = null;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * true only sets the flag. false also shuts down input and closes the input stream, which ends
     * a blocked read or makes it throw.
     */
    public void setRunning(boolean value) {
        this.running = value;
        if (!value) {
            try {
                this.socket.shutdownInput();
                this.is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void start() {
        this.running = true;
        new Thread(this).start();
    }

    public void stop() {
        this.running = false;
        try {
            this.socket.shutdownInput();
            if (this.is != null) {
                this.is.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void run() {
        try {
            // The streams are created on the reader thread, so send returns false until this line
            // has run.
            this.is = new DataInputStream(this.socket.getInputStream());
            this.os = new DataOutputStream(this.socket.getOutputStream());
        } catch (IOException e) {
            e.printStackTrace();
            this.running = false;
        }
        // There is one onMessage per read of up to 10240 bytes, so a message split across reads,
        // or two messages in one read, is passed as it arrives.
        byte[] b = new byte[10240];
        while (this.running) {
            try {
                int len = this.is.read(b);
                if (len > 0) {
                    // Decoded with the platform default charset, while send encodes UTF-8.
                    String v = new String(b, 0, len).trim();
                    onMessage(this.address, v);
                } else if (len < 0) {
                    // the peer closed the stream
                    this.running = false;
                }
            } catch (IOException e) {
                this.running = false;
                closeStreams();
            } catch (Exception ex) {
                this.running = false;
                closeStreams();
            }
        }
        // If closeStreams already ran, the fields are null and this throws, but the catch still
        // lets onDisconnected run.
        try {
            this.is.close();
            this.os.close();
            this.socket.close();
            this.is = null;
            this.os = null;
            this.socket = null;
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        onDisconnected(this.address);
    }

    public InetAddress getAddress() {
        return address;
    }

    public boolean send(final String msg) {
        if (this.os != null) {
            try {
                // Returns false when the streams don't exist yet or writing fails;
                // ClientConnection then clears the client's connected flag.
                byte[] data = msg.getBytes("UTF-8");
                this.os.write(data);
                os.flush();
                return true;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return false;
    }

}
