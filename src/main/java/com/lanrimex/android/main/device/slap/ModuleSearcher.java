/*
 * Sends a search datagram to the module's address over UDP and gathers every reply on a background
 * thread, then hands the list to onScanResult through a Handler on the main looper. search parses
 * "host:port" into target and then calls start(String), which creates the socket if needed and
 * starts the receiving thread. The socket and target fields are shared by all calls. stop closes
 * the socket, which ends a pending receive and keeps its results from being delivered.
 */
package com.lanrimex.android.main.device.slap;

import android.os.Handler;
import android.os.Looper;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Finds the plug module on its access point: sends the search keyword over UDP and collects the
 * answers for 1.5 s; onScanResult gets them on the main thread, or null when none came.
 */
public abstract class ModuleSearcher {
    /**
     * This is the read time-out of each receive call, so the loop ends 1.5 s after the last reply
     * arrived, not 1.5 s after sending.
     */
    private static final int LISTEN_MS = 1500;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private DatagramSocket socket;
    private InetSocketAddress target;

    public abstract void onScanResult(List<DatagramPacket> packets);

    /**
     * Creates the socket only once and allows broadcast on it. If creation fails, socket stays
     * null and start(String) returns without sending anything.
     */
    public synchronized void start() {
        if (socket == null) {
            try {
                socket = new DatagramSocket();
                socket.setBroadcast(true);
                socket.setSoTimeout(LISTEN_MS);
            } catch (Exception e) {
                socket = null;
            }
        }
    }

    /** Searches at "address:port" (KeyFormatter.getModuleSearchAddress). */
    public void search(String address) {
        // lastIndexOf is used so the port is the text after the final colon.
        int colon = address.lastIndexOf(':');
        target = new InetSocketAddress(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)));
        start(KeyFormatter.createSearchPacket(null));
    }

    /** Sends the packet to the last search address and collects the answers. */
    public synchronized void start(final String packetData) {
        start();
        // The thread keeps this socket even if stop or start later replace the field, and the
        // check in receive compares against it.
        final DatagramSocket s = socket;
        if (s == null || target == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                receive(s, packetData);
            }
        }).start();
    }

    private void receive(DatagramSocket s, String packetData) {
        final List<DatagramPacket> packets = new ArrayList<>();
        try {
            byte[] data = packetData.getBytes();
            s.send(new DatagramPacket(data, data.length, target));
            while (true) {
                DatagramPacket p = new DatagramPacket(new byte[256], 256);
                s.receive(p);
                // Copying only the filled part gives each reply an array of its real length. A
                // reply longer than the 256-byte buffer arrives cut off.
                packets.add(new DatagramPacket(Arrays.copyOf(p.getData(), p.getLength()), p.getLength(), p.getSocketAddress()));
            }
        } catch (SocketTimeoutException e) {
            // the answers are in
        } catch (Exception e) {
            // Any other failure, including the socket closed by stop, ends the search without
            // calling onScanResult.
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A result from a socket that has since been closed or replaced is dropped.
                if (s == socket) {
                    onScanResult(packets.isEmpty() ? null : packets);
                }
            }
        });
    }

    /**
     * Closing makes a blocked receive throw, so the running search ends silently.
     */
    public synchronized void stop() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    public void reset() {
        stop();
    }
}
