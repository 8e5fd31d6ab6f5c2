/*
 * Receives session events, one method each: raw responses, info text, state, protocol, connection,
 * running and enabled changes.
 */
package com.lanrimex.android.main.device.slap;

public interface DeviceCallback {
    void onResponse(String response);

    void onStateChanged(boolean newState);

    void onProtocolChanged(boolean enabled, NetworkProtocol newProtocol);

    void onInfo(String info);

    void onConnected(boolean connected);

    void onRunning(boolean running);

    void onEnabled(boolean enabled);
}
