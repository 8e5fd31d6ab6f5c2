/*
 * Turns numbered messages into DeviceSession notifications, so steps and listeners on other
 * threads can report an event by posting a code, and the notify calls run on this handler's
 * thread.
 */
package com.lanrimex.android.main.device.slap;

import android.os.Handler;
import android.os.Message;

class DeviceMessageHandler extends Handler {
    final DeviceSession session;
    /**
     * The no-argument Handler constructor binds to the current thread's Looper, so this must be
     * built on a thread that has one.
     */
    DeviceMessageHandler(DeviceSession session) {
        super();
        this.session = session;
    }

    @Override
    public void handleMessage(Message message) {
        // A code with no case is dropped silently.
        switch (message.what) {
        case 1:
            DeviceSession.notifyEnabled(session, true);
            break;
        case 2:
            DeviceSession.notifyEnabled(session, false);
            break;
        case 3:
            // Code 3 reads session.protocol when the message is handled, not when it was posted.
            DeviceSession.notifyProtocolChanged(session, true, session.protocol);
            break;
        case 4:
            DeviceSession.notifyProtocolChanged(session, false, null);
            break;
        case 5:
            DeviceSession.notifyConnected(session, true);
            break;
        case 6:
            DeviceSession.notifyConnected(session, false);
            break;
        case 7:
            DeviceSession.notifyRunning(session, true);
            break;
        case 8:
            DeviceSession.notifyRunning(session, false);
            break;
        case 9:
            // Bundle.getString yields null when the RESPONSE key is absent.
            DeviceSession.notifyResponse(session, message.getData().getString("RESPONSE"));
            break;
        case 10:
            DeviceSession.notifyStateChanged(session, true);
            break;
        case 11:
            DeviceSession.notifyStateChanged(session, false);
            break;
        case 12:
            DeviceSession.notifyInfo(session, message.getData().getString("RESPONSE"));
            break;
        }
    }
}
