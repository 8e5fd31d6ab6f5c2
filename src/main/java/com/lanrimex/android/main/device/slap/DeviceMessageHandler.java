package com.lanrimex.android.main.device.slap;

import android.os.Handler;
import android.os.Message;

/**
 * Runs on the thread that built it and turns numbered messages from the packet listeners and steps
 * into session calls.
 */
class DeviceMessageHandler extends Handler {
    final DeviceSession session;
    DeviceMessageHandler(DeviceSession devicesession) {
        super();
        session = devicesession;
    }

    @Override
    public void handleMessage(Message message) {
        // Odd codes mean success and the following even code means failure; 9 and 12 carry their
        // text under the "RESPONSE" key. Unknown codes are ignored.
        switch (message.what) {
        case 1:
            DeviceSession.access$3800(session, true);
            break;
        case 2:
            DeviceSession.access$3800(session, false);
            break;
        case 3:
            // Only a success passes the session's current protocol; failure passes null.
            DeviceSession.access$5800(session, true, session.protocol);
            break;
        case 4:
            DeviceSession.access$5800(session, false, null);
            break;
        case 5:
            DeviceSession.access$5400(session, true);
            break;
        case 6:
            DeviceSession.access$5400(session, false);
            break;
        case 7:
            DeviceSession.access$5500(session, true);
            break;
        case 8:
            DeviceSession.access$5500(session, false);
            break;
        case 9:
            DeviceSession.access$4300(session, message.getData().getString("RESPONSE"));
            break;
        case 10:
            DeviceSession.access$5600(session, true);
            break;
        case 11:
            DeviceSession.access$5600(session, false);
            break;
        case 12:
            DeviceSession.access$4400(session, message.getData().getString("RESPONSE"));
            break;
        }
    }
}
