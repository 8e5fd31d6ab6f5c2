/*
 * Hands a boolean connection result to the owning DeviceSession: true advances the session through
 * proceed(), and false posts message 6 to its handler.
 */
package com.lanrimex.android.main.device.slap;

class ConnectionCallbackHandler extends DeviceSession.BooleanStep {

    final DeviceSession manager;

    ConnectionCallbackHandler(DeviceSession manager) {
        manager.super();
        this.manager = manager;
    }

    @Override
    void onResult(boolean connected) {
        if (connected) {
            manager.proceed();
        } else {
            manager.handler.sendEmptyMessage(6);
        }
    }
}
