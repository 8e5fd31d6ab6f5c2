/*
 * Runs after a device is deleted on the server. It removes the device's local record, shows a
 * toast, and finishes DeviceDetailActivity with RESULT_OK and an intent that carries a "delete"
 * flag and the device for the calling screen to read.
 */
package com.lanrimex.android.main.detail;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.lanrimex.android.R;
import com.lanrimex.android.api.ApiCallback;
import com.lanrimex.android.model.THResult;

class DeviceDeleteCallback implements ApiCallback<THResult> {

    final DeviceDetailActivity activity;

    DeviceDeleteCallback(DeviceDetailActivity activity){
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
     * Neither failure path does anything, so the detail screen stays open with no message.
     */
    @Override
    public void onFailure(THResult body) {
    }

    @Override
    public void onFailure(String err) {
    }
}
