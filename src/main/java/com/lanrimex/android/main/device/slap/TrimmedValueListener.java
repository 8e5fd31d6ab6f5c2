package com.lanrimex.android.main.device.slap;

/**
 * Stores each received packet as the session's value, trimmed, so the last packet wins.
 */
class TrimmedValueListener implements UdpUnicastClient.PacketListener {
    final DeviceSession session;

    TrimmedValueListener(DeviceSession session) {
        this.session = session;
    }

    @Override
    public void onPacket(byte[] data, int length) {
        // Decodes with the platform default charset and only the first length bytes of the buffer.
        this.session.value = (new String(data, 0, length)).trim();
    }
}
