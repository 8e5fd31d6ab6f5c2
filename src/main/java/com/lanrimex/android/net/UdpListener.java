/*
 * Listens for UDP datagrams on the Wi-Fi address and passes each one as lowercase hex to onMessage
 * on a background thread. start records context and port, sets running and launches run, which
 * binds the socket and loops on receive until an exception ends it. stop interrupts the thread,
 * calls onStopped, clears running and closes the socket. onError fires only when the loop fails
 * while running is still true.
 */
package com.lanrimex.android.net;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.lanrimex.android.util.AppUtils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public abstract class UdpListener implements Runnable {

    private boolean running;
    private Thread thread;
    private DatagramSocket socket;
    private int port;
    private Context context;

    public void start(Context context, int port) {
        this.context = context;
        this.port = port;

        // A Thread can be started only once, so stop, which drops the thread, must come before
        // start is called again.
        if (thread == null || thread.isInterrupted()) {
            thread = new Thread(this);
        }
        // Set before the thread starts, so a failure on that thread can clear it.
        running = true;
        thread.start();
        // Called right after the thread starts, before the socket is bound, so it does not mean
        // binding succeeded.
        onStarted();
    }

    public boolean isRunning(){
        return running;
    }

    @Override
    public void run() {
        DatagramSocket socket = null;
        try {
            WifiManager wm = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo wi = wm.getConnectionInfo();
            String ip = AppUtils.intToIp(wi.getIpAddress());
            AppUtils.intToMask(wi.getIpAddress());
            socket = new DatagramSocket(null);
            this.socket = socket;
            socket.setReuseAddress(true);
            // Bound to the Wi-Fi interface's own address, not to all interfaces.
            socket.bind(new InetSocketAddress(InetAddress.getByName(ip), port));

            final byte[] buffer = new byte[1024];
            DatagramPacket pack;
            while (true) {
                // 收听由服务器发回的广播
                pack = new DatagramPacket(buffer, buffer.length,
                        InetAddress.getByName(ip), port);
                socket.receive(pack);
                // toHex converts the whole 1024-byte buffer, and the substring keeps only the
                // bytes received; for example, 3 bytes give 6 hex characters.
                String msg = DeviceMessenger.toHex(pack.getData())
                        .substring(0, pack.getLength() * 2).toLowerCase();
                onMessage(pack.getAddress(), msg);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // A failure while running is reported; the closing done by stop is not.
            if (running) {
                running = false;
                onError();
            }
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
    }

    /**
     * Interrupting does not unblock a DatagramSocket receive, so the socket is closed, which ends
     * the listener thread.
     */
    public void stop() {
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
        // onStopped runs before running is cleared and the socket is closed, so a receive may
        // still be in progress.
        onStopped();
        running = false;
        if (socket != null) {
            socket.close();
        }
    }

    public abstract void onMessage(InetAddress address, String msg);

    public abstract void onStarted();

    public abstract void onError();

    public abstract void onStopped();
}
