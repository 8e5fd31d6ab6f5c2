package com.lanrimex.android.main.device.slap;

/**
 * Keeps only the latest packet, trimmed, as the device version.
 */
class VersionListener implements UdpUnicastClient.PacketListener {
    final DeviceSession session;

    VersionListener(DeviceSession devicesession) {
        this.session = devicesession;
    }

    @Override
    public void onPacket(byte abyte0[], int i) {
        this.session.version = (new String(abyte0, 0, i)).trim();
    }
}
