package com.lanrimex.android.main.device.slap;

/**
 * A stream session whose listener gets TcpMessageHandler's data and connection changes.
 */
class SocketSession {
    /**
     * Null until assigned, because nothing in this class sets it.
     */
    TcpClient.Listener listener;
}
