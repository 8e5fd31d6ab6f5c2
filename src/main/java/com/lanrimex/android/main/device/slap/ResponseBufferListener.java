/*
 * Trims each packet and appends it to the session response buffer under its lock, waking one
 * waiter; consecutive packets run together without separators.
 */
package com.lanrimex.android.main.device.slap;

class ResponseBufferListener implements UdpUnicastClient.PacketListener {
    final DeviceSession session;

    ResponseBufferListener(DeviceSession session) {
        this.session = session;
    }

    @Override
    public void onPacket(byte[] data, int length) {
        synchronized (session.responseBuffer) {
            session.responseBuffer.append(new String(data, 0, length).trim());
            session.responseBuffer.notify();
        }
    }
}
