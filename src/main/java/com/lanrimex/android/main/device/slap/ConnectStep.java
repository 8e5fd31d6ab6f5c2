/*
 * Handles the outcome of a connect attempt: success starts the session, and failure posts code 8,
 * which is reported as not running.
 */
package com.lanrimex.android.main.device.slap;

class ConnectStep extends DeviceSession.BooleanStep {
    final DeviceSession session;
    ConnectStep(DeviceSession session) {
        session.super();
        this.session = session;
    }

    @Override
    void onResult(boolean connected) {
        if(connected) {
            session.startSession();
        } else {
            session.handler.sendEmptyMessage(8);
        }
    }
}
