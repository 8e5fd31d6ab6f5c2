package com.lanrimex.android.main.device.slap;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;

/**
 * The command link to the plug module over its UDP client. clearCmdMode runs the handshake that
 * puts the module into command mode: the search keyword, the module's info line, then "+ok".
 * Afterwards every datagram from the module is passed on as a response. Results reach the
 * callback on the thread that created the session, through DeviceMessageHandler.
 */
public class DeviceSession {
    /**
     * The same keyword KeyFormatter sends for the module search. It is the first step of the
     * handshake.
     */
    private static final String CMD_MODE_KEY = "HF-A11ASSISTHREAD";
    private final UdpUnicastClient client;
    private DeviceCallback callback;
    Handler handler;
    NetworkProtocol protocol;
    String info;
    String version;
    String value;
    String rawResponse;
    String response;
    StringBuffer responseBuffer = new StringBuffer();
    StringBuffer outputBuffer = new StringBuffer();

    public DeviceSession(UdpUnicastClient client) {
        this.client = client;
        this.handler = new DeviceMessageHandler(this);
    }

    public void setCallback(DeviceCallback callback) {
        this.callback = callback;
    }

    public boolean send(String cmd) {
        return client.send(cmd);
    }

    /** Enters command mode again; called from worker threads. */
    public void clearCmdMode() {
        // Cleared first so that info left from an earlier run cannot end the wait below.
        info = null;
        client.setListener(new InfoListener(this));
        send(CMD_MODE_KEY);
        // Waits at most 20 × 100 ms = 2 s and stops as soon as info is set.
        for (int i = 0; i < 20 && info == null; i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // An interrupt only cuts the wait short. Whether info arrived still decides the
                // outcome.
                break;
            }
        }
        // Swapped before "+ok" is sent, so the module's reply to it goes to the callback as a
        // response.
        client.setListener(new ResponseForwarder(this));
        if (info != null) {
            send("+ok");
            Message message = handler.obtainMessage(9);
            Bundle bundle = new Bundle();
            bundle.putString("RESPONSE", info);
            message.setData(bundle);
            handler.sendMessage(message);
        }
        // Runs on failure as well, with false.
        new EnableStep(this).onResult(info != null);
    }

    void proceed() {
        handler.sendEmptyMessage(5);
    }

    void startSession() {
        handler.sendEmptyMessage(7);
    }

    void sendFile(File file) {
        handler.sendEmptyMessage(file.canRead() ? 10 : 11);
    }

    /**
     * These notifiers throw a NullPointerException if setCallback has not been called before a
     * message is handled.
     */
    static void notifyEnabled(DeviceSession session, boolean enabled) {
        session.callback.onEnabled(enabled);
    }

    static void notifyProtocolChanged(DeviceSession session, boolean enabled, NetworkProtocol protocol) {
        session.callback.onProtocolChanged(enabled, protocol);
    }

    static void notifyConnected(DeviceSession session, boolean connected) {
        session.callback.onConnected(connected);
    }

    static void notifyRunning(DeviceSession session, boolean running) {
        session.callback.onRunning(running);
    }

    static void notifyResponse(DeviceSession session, String response) {
        session.callback.onResponse(response);
    }

    static void notifyStateChanged(DeviceSession session, boolean state) {
        session.callback.onStateChanged(state);
    }

    static void notifyInfo(DeviceSession session, String info) {
        session.callback.onInfo(info);
    }

    /**
     * device is the enclosing session.
     */
    abstract class BooleanStep {
        final DeviceSession device = DeviceSession.this;

        abstract void onResult(boolean result);
    }
}
