package com.lanrimex.android.main.device.slap;

/**
 * A UDP listener for the module's data; only its Listener type is used.
 */
class UdpServer {
    interface Listener {
        /**
         * length is the count of valid bytes in data.
         */
        void onData(byte[] data, int length);
    }
}
