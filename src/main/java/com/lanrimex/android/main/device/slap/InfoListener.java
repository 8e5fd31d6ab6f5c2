/*
 * Stores each packet's text, trimmed, as the session info, replacing whatever the previous packet
 * set.
 */
package com.lanrimex.android.main.device.slap;

class InfoListener implements UdpUnicastClient.PacketListener {
    final DeviceSession session;

    InfoListener(DeviceSession session) {
        this.session = session;
    }

    @Override
    public void onPacket(byte[] data, int length) {
        session.info = (new String(data, 0, length)).trim();
    }
}
