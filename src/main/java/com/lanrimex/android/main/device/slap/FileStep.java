package com.lanrimex.android.main.device.slap;

import java.io.File;

/**
 * Sends the file once the preceding step succeeds.
 */
class FileStep extends DeviceSession.BooleanStep {
    final DeviceSession session;
    final File file;
    FileStep(DeviceSession devicesession, File file1) {
        devicesession.super();
        session = devicesession;
        file = file1;
    }

    @Override
    void onResult(boolean opened) {
        if(opened) {
            session.sendFile(file);
        } else {
            // Message 11 makes the handler report a failed transfer to the session.
            session.handler.sendEmptyMessage(11);
        }
    }
}
