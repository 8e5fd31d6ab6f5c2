/*
 * Logs each packet and forwards its raw, untrimmed text to the session handler as code 9, which
 * delivers it as a response on the handler's thread.
 */
package com.lanrimex.android.main.device.slap;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

class ResponseForwarder implements UdpUnicastClient.PacketListener {
    final DeviceSession session;

    ResponseForwarder(DeviceSession session) {
        this.session = session;
    }

    @Override
    public void onPacket(byte[] data, int length) {
        Log.d("ATCommand", (new StringBuilder()).append("onReceived[send]:").append(new String(data, 0, length)).toString());
        // obtainMessage takes a pooled Message already targeted at this handler.
        Message message = session.handler.obtainMessage(9);
        Bundle bundle = new Bundle();
        bundle.putString("RESPONSE", new String(data, 0, length));
        message.setData(bundle);
        session.handler.sendMessage(message);
    }
}
