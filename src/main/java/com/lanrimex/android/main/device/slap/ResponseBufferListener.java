package com.lanrimex.android.main.device.slap;

/**
 * Appends each trimmed packet to the shared buffer and wakes one thread waiting on it.
 */
class ResponseBufferListener implements UdpUnicastClient.PacketListener {
    final DeviceSession session;

    ResponseBufferListener(DeviceSession devicesession) {
        this.session = devicesession;
    }

    @Override
    public void onPacket(byte abyte0[], int i) {
        // notify must be called while holding the buffer's monitor, or it throws
        // IllegalMonitorStateException.
        synchronized (session.responseBuffer) {
            session.responseBuffer.append(new String(abyte0, 0, i).trim());
            session.responseBuffer.notify();
        }
    }
}
