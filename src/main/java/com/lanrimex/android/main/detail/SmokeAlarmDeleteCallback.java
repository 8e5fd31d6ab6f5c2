/*
 * Runs after a smoke alarm is deleted on the server. It removes the alarm's local record, shows a
 * toast, and finishes SmokeAlarmActivity with RESULT_OK and an intent holding a "delete" flag and
 * the device, the same result shape DeviceDeleteCallback returns.
 */
package com.lanrimex.android.main.detail;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.lanrimex.android.R;
import com.lanrimex.android.api.ApiCallback;
import com.lanrimex.android.model.THResult;

class SmokeAlarmDeleteCallback implements ApiCallback<THResult> {

    final SmokeAlarmActivity activity;

    SmokeAlarmDeleteCallback(SmokeAlarmActivity activity){
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(THResult body) {
        activity.device.deleteDeviceByDeviceNo();
        Toast.makeText(activity, R.string.delete_device_success, Toast.LENGTH_SHORT).show();
        Intent intent = new Intent();
        intent.putExtra("delete", true);
        intent.putExtra("device", activity.device);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    /**
     * Failures leave the screen open without any message.
     */
    @Override
    public void onFailure(THResult body) {
    }

    @Override
    public void onFailure(String err) {
    }
}
