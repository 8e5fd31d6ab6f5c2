/*
 * Reports the result of an enable request by posting code 1 for enabled or code 2 for not enabled
 * to the session handler.
 */
package com.lanrimex.android.main.device.slap;

class EnableStep extends DeviceSession.BooleanStep {
    final DeviceSession session;

    EnableStep(DeviceSession session) {
        session.super();
        this.session = session;
    }

    @Override
    void onResult(boolean enabled) {
        if(enabled) {
            this.session.handler.sendEmptyMessage(1);
        } else {
            this.session.handler.sendEmptyMessage(2);
        }
    }
}
