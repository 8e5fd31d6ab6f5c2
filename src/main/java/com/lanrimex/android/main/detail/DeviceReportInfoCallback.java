/*
 * Second half of the device report flow from DeviceAlertDialogListener, used when the cached
 * device lacked a version or MAC. On success it parses the returned device, swaps it into the
 * activity and local storage, and pushes the trimmed report text.
 */
package com.lanrimex.android.main.detail;

import com.lanrimex.android.api.ApiCallback;
import com.lanrimex.android.model.THResult;
import com.lanrimex.android.model.device.Device;
import com.lanrimex.android.util.AppUtils;
import com.lanrimex.android.util.JsonUtils;

class DeviceReportInfoCallback implements ApiCallback<THResult> {

    final DeviceAlertDialogListener holder;

    DeviceReportInfoCallback(DeviceAlertDialogListener holder) {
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
        // Only the MAC is checked, so an empty version is pushed as is. A device that fails to
        // parse or has no MAC leaves the cached device untouched and sends nothing.
        if (device != null && !device.getMac().isEmpty()) {
            holder.activity.device.deleteDeviceByDeviceNo();
            holder.activity.device = device;
            holder.activity.device.save();
            AppUtils.pushDeviceUpdate(holder.activity.device.getCurVersion(), holder.text.getText().toString().trim(), holder.activity.device.getMac(), holder.activity);
        }
    }

    @Override
    public void onFailure(THResult body) {

    }

    @Override
    public void onFailure(String err) {

    }
}
