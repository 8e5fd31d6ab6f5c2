package com.lanrimex.android.main.device.slap;

/**
 * Keeps both the raw and the trimmed form of the last response.
 */
class TrimmedResponseListener implements UdpUnicastClient.PacketListener {
    final DeviceSession session;

    TrimmedResponseListener(DeviceSession devicesession) {
        this.session = devicesession;
    }

    @Override
    public void onPacket(byte abyte0[], int i) {
        // The two fields are written one after the other with no lock, so a reader on another
        // thread may see them out of step.
        this.session.rawResponse = new String(abyte0, 0, i);
        this.session.response = this.session.rawResponse.trim();
    }
}
