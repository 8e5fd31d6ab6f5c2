/*
 * Keeps both the raw text and the trimmed text of the latest packet on the session; each new
 * packet overwrites both.
 */
package com.lanrimex.android.main.device.slap;

class TrimmedResponseListener implements UdpUnicastClient.PacketListener {
    final DeviceSession session;

    TrimmedResponseListener(DeviceSession session) {
        this.session = session;
    }

    @Override
    public void onPacket(byte[] data, int length) {
        this.session.rawResponse = new String(data, 0, length);
        this.session.response = this.session.rawResponse.trim();
    }
}
