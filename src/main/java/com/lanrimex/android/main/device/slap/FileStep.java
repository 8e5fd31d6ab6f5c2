/*
 * Handles the result of an open for a file transfer: on success it sends the stored file, and
 * otherwise posts code 11, reported as state false.
 */
package com.lanrimex.android.main.device.slap;

import java.io.File;

class FileStep extends DeviceSession.BooleanStep {
    final DeviceSession session;
    final File file;
    FileStep(DeviceSession session, File file) {
        session.super();
        this.session = session;
        this.file = file;
    }

    @Override
    void onResult(boolean opened) {
        if(opened) {
            session.sendFile(file);
        } else {
            session.handler.sendEmptyMessage(11);
        }
    }
}
