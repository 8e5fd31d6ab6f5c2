package com.lanrimex.android.main.device.slap;

/**
 * Keeps only the latest packet, trimmed, as the device info.
 */
class InfoListener implements UdpUnicastClient.PacketListener {
    final DeviceSession device;

    InfoListener(DeviceSession devicesession) {
        device = devicesession;
    }

    @Override
    public void onPacket(byte abyte0[], int i) {
        device.info = (new String(abyte0, 0, i)).trim();
    }
}
