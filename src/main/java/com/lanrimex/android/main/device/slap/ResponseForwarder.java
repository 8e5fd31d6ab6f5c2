package com.lanrimex.android.main.device.slap;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

/**
 * Hands each packet to the handler as message 9, so it is handled on the handler's thread.
 */
class ResponseForwarder implements UdpUnicastClient.PacketListener {
    final DeviceSession device;

    ResponseForwarder(DeviceSession devicesession) {
        device = devicesession;
    }

    @Override
    public void onPacket(byte abyte0[], int i) {
        Log.d("ATCommand", (new StringBuilder()).append("onReceived[send]:").append(new String(abyte0, 0, i)).toString());
        Message message = device.handler.obtainMessage(9);
        Bundle bundle = new Bundle();
        // The text is untrimmed here, unlike the other listeners.
        bundle.putString("RESPONSE", new String(abyte0, 0, i));
        message.setData(bundle);
        device.handler.sendMessage(message);
    }
}
