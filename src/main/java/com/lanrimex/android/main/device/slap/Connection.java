package com.lanrimex.android.main.device.slap;

/**
 * A datagram link to the plug module.
 */
public interface Connection {
    void configure(String host, int port);

    void close();

    /**
     * open and send report success as a boolean.
     */
    boolean open();

    boolean send(String data);

    /**
     * Only the first length bytes of data are meaningful.
     */
    void onReceive(byte[] data, int length);
}
