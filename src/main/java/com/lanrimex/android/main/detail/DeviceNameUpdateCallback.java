/*
 * Runs after the server accepts a rename. It rewrites the stored device with the new name, marks
 * the activity changed, and shows the name captured when the request was made in the title view.
 */
package com.lanrimex.android.main.detail;

import android.widget.Toast;

import com.lanrimex.android.R;
import com.lanrimex.android.api.ApiCallback;
import com.lanrimex.android.model.THResult;

class DeviceNameUpdateCallback implements ApiCallback<THResult> {

    final DeviceDetailActivity activity;
    final String name;

    DeviceNameUpdateCallback(DeviceDetailActivity activity, String name){
        this.activity = activity;
        this.name = name;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(THResult body) {
        // The record is deleted by device number and then saved, the same order
        // DeviceImageUpdateCallback uses to rewrite the stored device.
        activity.device.deleteDeviceByDeviceNo();
        activity.device.setName(name);
        activity.device.save();
        activity.changed = true;
        activity.deviceNameView.setText(name);
        Toast.makeText(activity, R.string.update_name_successfully, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailure(THResult body) {
    }

    @Override
    public void onFailure(String err) {
    }
}
