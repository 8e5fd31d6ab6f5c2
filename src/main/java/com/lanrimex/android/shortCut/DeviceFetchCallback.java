/*
 * Handles the device lookup that comes before control by parsing the device JSON from the
 * response. Only when the device parses and is online does it set the activity's target state and
 * mode and invoke the follow-up callback. Every other outcome ends with the not-online error
 * dialog.
 */
package com.lanrimex.android.shortCut;

import com.lanrimex.android.R;
import com.lanrimex.android.api.ApiCallback;
import com.lanrimex.android.util.JsonUtils;
import com.lanrimex.android.model.THResult;
import com.lanrimex.android.model.device.Device;

class DeviceFetchCallback implements ApiCallback<THResult> {

    final DeviceShortCutActivity activity;

    final DeviceShortCutActivity.OnSuccessCallback callback;

    DeviceFetchCallback(DeviceShortCutActivity activity, DeviceShortCutActivity.OnSuccessCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onFailure(THResult error) {
        activity.showErrorDialog(R.string.email_description);

    }

    @Override
    public void onSuccess(THResult result) {
        if (result.isSuccess()) {
            Object deviceObj = result.getBody().get("device");
            // Removes one quote at the start and one at the end. A value such as "{...}" wrapped
            // in quotes becomes the bare JSON object before it is parsed.
            String deviceStr = deviceObj.toString().replaceAll("^\"|\"$", "");
            activity.device = JsonUtils.fromJson(deviceStr, Device.class);
            if(activity.device == null || !activity.device.isOnline()){//设备不在线
                activity.device = null;
            }else{//在线
                // Example: an open device yields target state "0" and a closed one "1", so the
                // command always requests the opposite of what was fetched.
                activity.state = (activity.device.isOpen() ? "0" : "1"); //改变设备状态
                activity.mode = "0";
                // Mode stays "0" unless the product model equals this exact string, in which case
                // it becomes "3".
                if(activity.device.getProductModel().equals("GAO-100E")){
                    activity.mode = "3";
                }
                callback.onSuccess();
            }
        } else {
            activity.device = null;
        }
        // Reached for an unsuccessful result as well as an offline or unparseable device, so all
        // of them show the same not-online message.
        if (activity.device == null) {
            activity.showErrorDialog(R.string.device_not_online);
        }
    }

    @Override
    public void onFailure(String responseBody) {
        activity.showErrorDialog(R.string.email_description);
    }

    @Override
    public void onStart() {

    }
}
