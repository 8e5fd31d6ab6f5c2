/*
 * Shows a short toast when a send request from the device detail screen succeeds. Both failure
 * callbacks and the start callback are empty, so a failed send gives the user no feedback and the
 * screen is not changed.
 */
package com.lanrimex.android.main.detail;

import android.widget.Toast;

import com.lanrimex.android.R;
import com.lanrimex.android.model.THResult;

class DeviceDetailSendCallback implements com.lanrimex.android.api.ApiCallback<THResult> {
    final DeviceDetailActivity activity;

    DeviceDetailSendCallback(DeviceDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(THResult result) {
        Toast.makeText(activity, activity.getString(R.string.send_alert_success), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailure(THResult result) {
    }

    @Override
    public void onFailure(String err) {
    }

    @Override
    public void onStart() {
    }
}
