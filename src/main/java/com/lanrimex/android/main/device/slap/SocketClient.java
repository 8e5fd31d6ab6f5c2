package com.lanrimex.android.main.device.slap;

/**
 * A stream link to the plug module.
 */
public interface SocketClient {
    /**
     * open and send report success through their boolean results.
     */
    void close();

    boolean open();

    void setAddress(String host, int port);

    boolean send(String data);

    void dispatchData(byte[] data, int length);
}
