/*
 * Runs after the server confirms an alarm reset. It marks the activity changed and clears the
 * in-memory device's smoke alarm state. This code saves nothing locally, and both failure
 * callbacks are empty.
 */
package com.lanrimex.android.main.detail;

import com.lanrimex.android.api.ApiCallback;
import com.lanrimex.android.model.THResult;

class SmokeAlarmResetCallback implements ApiCallback<THResult> {

    final SmokeAlarmActivity activity;

    SmokeAlarmResetCallback(SmokeAlarmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(THResult body) {
        activity.changed = true;
        activity.device.setSmokeAlarmState(false);
    }

    @Override
    public void onFailure(THResult body) {

    }

    @Override
    public void onFailure(String err) {

    }
}
