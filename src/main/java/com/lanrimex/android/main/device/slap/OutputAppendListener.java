package com.lanrimex.android.main.device.slap;

/**
 * Appends raw, untrimmed packets to the device output buffer and wakes one waiting reader.
 */
class OutputAppendListener implements UdpUnicastClient.PacketListener {
    final DeviceSession.BooleanStep step;

    OutputAppendListener(DeviceSession.BooleanStep booleanstep) {
        step = booleanstep;
    }

    @Override
    public void onPacket(byte abyte0[], int i) {
        // Holds the buffer's monitor around both the append and notify, as notify requires.
        synchronized (step.device.outputBuffer) {
            step.device.outputBuffer.append(new String(abyte0, 0, i));
            step.device.outputBuffer.notify();
        }
    }
}
