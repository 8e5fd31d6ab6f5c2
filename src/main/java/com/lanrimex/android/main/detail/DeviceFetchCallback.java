/*
 * Takes a fetched device from the server reply, swaps it in for WifiOperationActivity's stored
 * device record, and posts a UI-thread refresh of the Wi-Fi switch; start and failure callbacks do
 * nothing.
 */
package com.lanrimex.android.main.detail;

import com.lanrimex.android.api.ApiCallback;
import com.lanrimex.android.model.THResult;
import com.lanrimex.android.model.device.Device;
import com.lanrimex.android.util.JsonUtils;

class DeviceFetchCallback implements ApiCallback<THResult> {

    final WifiOperationActivity activity;

    DeviceFetchCallback(WifiOperationActivity context) {
        activity = context;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(THResult result) {
        // Strips one leading and one trailing double quote, so a device sent as a quoted JSON
        // string still parses.
        Device device = JsonUtils.fromJson(
                (result.getBody().get("device")).toString().replaceAll("^\"|\"$", ""),
                Device.class);
        if (device != null) {
            activity.device.deleteDeviceByDeviceNo();
            activity.device = device;
            activity.device.save();
            activity.runOnUiThread(new WifiStateUpdateRunnable(this));
        }
    }

    @Override
    public void onFailure(THResult result) {

    }

    @Override
    public void onFailure(String statusCode) {

    }
}
