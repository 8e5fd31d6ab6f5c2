/*
 * Appends each packet's untrimmed text to the device output buffer, then wakes one thread waiting
 * on it; notify needs the buffer's lock held.
 */
package com.lanrimex.android.main.device.slap;

class OutputAppendListener implements UdpUnicastClient.PacketListener {
    final DeviceSession.BooleanStep step;

    OutputAppendListener(DeviceSession.BooleanStep step) {
        this.step = step;
    }

    @Override
    public void onPacket(byte[] data, int length) {
        synchronized (step.device.outputBuffer) {
            step.device.outputBuffer.append(new String(data, 0, length));
            step.device.outputBuffer.notify();
        }
    }
}
