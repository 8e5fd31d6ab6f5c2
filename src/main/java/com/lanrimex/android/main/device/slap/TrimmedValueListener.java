package com.lanrimex.android.main.device.slap;

/**
 * Stores each received packet as the session's value, trimmed, so the last packet wins.
 */
class TrimmedValueListener implements UdpUnicastClient.PacketListener {
    final DeviceSession session;

    TrimmedValueListener(DeviceSession devicesession) {
        this.session = devicesession;
    }

    @Override
    public void onPacket(byte abyte0[], int i) {
        // Decodes with the platform default charset and only the first i bytes of the buffer.
        this.session.value = (new String(abyte0, 0, i)).trim();
    }
}
