package com.lanrimex.android.main.device.slap;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Hands data from the module links to its handler (message 1 with KEY_BUFFER and KEY_LENGTH).
 */
class ConnectionService {
    Handler handler;

    void handleData(byte[] data, int length) {
        // handler must be set before any data arrives, or this throws.
        Message msg = handler.obtainMessage(1);
        Bundle b = new Bundle();
        // The copy holds exactly length bytes, so later reuse of the caller's buffer cannot change
        // what the handler reads.
        b.putByteArray("KEY_BUFFER", java.util.Arrays.copyOf(data, length));
        b.putInt("KEY_LENGTH", length);
        msg.setData(b);
        handler.sendMessage(msg);
    }
}
