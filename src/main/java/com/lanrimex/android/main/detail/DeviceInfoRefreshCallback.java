/*
 * Completes the smoke alarm report flow started by SmokeAlarmReportListener. It parses the device
 * from the response and replaces both the activity's cached device and its stored row with it. It
 * then pushes the report text with the fresh version and MAC. The text is read from the listener's
 * edit field at this moment and is not trimmed, unlike in DeviceReportInfoCallback.
 */
package com.lanrimex.android.main.detail;

import com.lanrimex.android.api.ApiCallback;
import com.lanrimex.android.model.THResult;
import com.lanrimex.android.model.device.Device;
import com.lanrimex.android.util.AppUtils;
import com.lanrimex.android.util.JsonUtils;

/**
 * Fetches the device info when the cached record lacks a version or MAC, then pushes the report.
 */
class DeviceInfoRefreshCallback implements ApiCallback<THResult> {

    final SmokeAlarmReportListener holder;

    DeviceInfoRefreshCallback(SmokeAlarmReportListener holder) {
        this.holder = holder;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(THResult body) {
        // strip surrounding quotes from the serialized device
        String dev = body.getBody().get("device").toString().replaceAll("^\"|\"$", "");
        Device device = JsonUtils.fromJson(dev, Device.class);
        // If the device fails to parse or has no MAC, nothing is replaced or sent. Both failure
        // callbacks are empty too, so the report is dropped without notice.
        if (device != null && !device.getMac().isEmpty()) {
            holder.activity.device.deleteDeviceByDeviceNo();
            holder.activity.device = device;
            holder.activity.device.save();
            AppUtils.pushDeviceUpdate(holder.activity.device.getCurVersion(), holder.text.getText().toString(), holder.activity.device.getMac(), holder.activity);
        }
    }

    @Override
    public void onFailure(THResult body) {

    }

    @Override
    public void onFailure(String err) {

    }
}
