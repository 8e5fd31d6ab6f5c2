/*
 * Bridges the device-fetch step to the control step: once the fetched device is online, onSuccess
 * makes the activity send its control command.
 */
package com.lanrimex.android.shortCut;

class ActivityOnSuccessCallback implements DeviceShortCutActivity.OnSuccessCallback {

    final DeviceShortCutActivity activity;

    ActivityOnSuccessCallback(DeviceShortCutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        activity.sendControlCommand();
    }
}
