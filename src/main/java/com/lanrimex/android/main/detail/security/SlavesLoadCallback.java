/*
 * Handles the cloud's sensor list for the gateway on the security screen. It parses the body,
 * deletes the stored sensors whose type_no is the gateway's device number, and saves each returned
 * sensor under that number. It then hands the same list object to the activity and its adapter.
 * RESULT_OK with the activity's own intent tells the opener that the stored sensors changed.
 */
package com.lanrimex.android.main.detail.security;

import android.app.Activity;

import com.lanrimex.android.api.ApiCallback;
import com.lanrimex.android.model.THResult;
import com.lanrimex.android.model.device.SlaveDevice;
import com.lanrimex.android.model.device.SlaveDevicesBody;
import com.lanrimex.android.util.JsonUtils;
import com.orm.SugarRecord;

/**
 * Replaces the gateway's stored sensors with the cloud's and shows them; the device list then
 * re-binds the gateway's marks from them.
 */
class SlavesLoadCallback implements ApiCallback<THResult> {

    final SecurityComponentsActivity activity;

    SlavesLoadCallback(SecurityComponentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(THResult result) {
        SlaveDevicesBody body = JsonUtils.fromJson(result.getBody().toString(), SlaveDevicesBody.class);
        SugarRecord.deleteAll(SlaveDevice.class, "type_no = ?", activity.device.getDeviceNo());
        for (SlaveDevice slave : body.getDevices()) {
            // Setting type_no before save ties each entry to this gateway, the same key the delete
            // above filters on, so the next load replaces them again.
            slave.setTypeNo(activity.device.getDeviceNo());
            slave.save();
        }
        activity.slaves = body.getDevices();
        activity.adapter.setDevices(activity.slaves);
        activity.setResult(Activity.RESULT_OK, activity.getIntent());
    }

    @Override
    public void onFailure(THResult result) {
    }

    @Override
    public void onFailure(String err) {
    }
}
