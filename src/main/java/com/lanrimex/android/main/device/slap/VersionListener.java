/*
 * Stores the trimmed text of each packet as the session version, so the latest packet wins.
 */
package com.lanrimex.android.main.device.slap;

class VersionListener implements UdpUnicastClient.PacketListener {
    final DeviceSession session;

    VersionListener(DeviceSession session) {
        this.session = session;
    }

    @Override
    public void onPacket(byte[] data, int length) {
        this.session.version = (new String(data, 0, length)).trim();
    }
}
