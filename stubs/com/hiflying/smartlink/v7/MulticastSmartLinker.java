/*
 * Replacement for the SmartLink library's linker, written from SmartLinkActivity's calls. It sends
 * the Wi-Fi name and password as UDP datagrams ("SMARTLINK|<mixType>|<ssid>|<password>") to port
 * 49999 every 200 ms: to the broadcast address, or to the stand-in host when the lanrimex.standin
 * setting is set. A plug that takes them answers with its MAC (12 hex digits) to the sender; the
 * linker then reports onLinked and onCompleted. With no answer for 60 s it reports onTimeOut. All
 * callbacks run on the main thread; the time-out is counted by the main looper.
 */
package com.hiflying.smartlink.v7;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hiflying.smartlink.ISmartLinker;
import com.hiflying.smartlink.OnSmartLinkListener;
import com.hiflying.smartlink.SmartLinkedModule;
import com.lanrimex.android.constants.ApiConfig;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

public class MulticastSmartLinker implements ISmartLinker {
    public static final int PORT = 49999;
    private static final long TIMEOUT_MS = 60000;
    private static MulticastSmartLinker instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable timeout = this::onTimeout;
    private OnSmartLinkListener listener;
    private int mixType;
    private volatile DatagramSocket socket;

    public static synchronized MulticastSmartLinker getInstance() {
        if (instance == null) {
            instance = new MulticastSmartLinker();
        }
        return instance;
    }

    public void setMixType(int mixType) {
        this.mixType = mixType;
    }

    @Override
    public void setOnSmartLinkListener(OnSmartLinkListener listener) {
        this.listener = listener;
    }

    @Override
    public synchronized void start(Context context, String password, String ssid) throws Exception {
        stop();
        String standIn = ApiConfig.getStandInAddress();
        InetAddress target = InetAddress.getByName(standIn == null ? "255.255.255.255" : standIn.split(":")[0]);
        DatagramSocket s = new DatagramSocket();
        s.setBroadcast(true);
        s.setSoTimeout(200);
        socket = s;
        byte[] frame = ("SMARTLINK|" + mixType + "|" + ssid + "|" + password).getBytes(StandardCharsets.UTF_8);
        new Thread(() -> run(s, new DatagramPacket(frame, frame.length, target, PORT)), "SmartLink").start();
        main.postDelayed(timeout, TIMEOUT_MS);
    }

    @Override
    public synchronized void stop() {
        main.removeCallbacks(timeout);
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    /** Sends the frame until a plug answers with its MAC or the socket is closed. */
    private void run(DatagramSocket s, DatagramPacket frame) {
        byte[] buf = new byte[64];
        while (!s.isClosed()) {
            try {
                s.send(frame);
                DatagramPacket reply = new DatagramPacket(buf, buf.length);
                s.receive(reply);
                String mac = new String(buf, 0, reply.getLength(), StandardCharsets.UTF_8).trim();
                if (mac.matches("[0-9A-Fa-f]{12}")) {
                    main.post(() -> linked(s, mac));
                    return;
                }
            } catch (SocketTimeoutException e) {
                // no answer yet: send again
            } catch (Exception e) {
                return;
            }
        }
    }

    private void linked(DatagramSocket s, String mac) {
        if (s != socket) {
            return;
        }
        stop();
        if (listener != null) {
            listener.onLinked(new SmartLinkedModule(mac));
            listener.onCompleted();
        }
    }

    private void onTimeout() {
        stop();
        if (listener != null) {
            listener.onTimeOut();
        }
    }
}
