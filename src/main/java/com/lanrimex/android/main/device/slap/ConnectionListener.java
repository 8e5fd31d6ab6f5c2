package com.lanrimex.android.main.device.slap;

/**
 * Listener for data received from a connection.
 */
public interface ConnectionListener {

    /**
     * Only the first length bytes of data hold the payload.
     */
    void onData(byte[] data, int length);

    /**
     * @param open true when a connection is opened,
     *             false when a connection is closed.
     */
    void onOpenChanged(boolean open);

}
