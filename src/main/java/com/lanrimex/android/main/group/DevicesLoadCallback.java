/*
 * Handles the device list response. It replaces the stored Device table and each device's
 * countdown, loads the activity's preselection, then shows the stored devices minus two product
 * models. onFailure and onStart leave the screen as it is.
 */
package com.lanrimex.android.main.group;

import com.lanrimex.android.api.ApiCallback;
import com.lanrimex.android.model.THResult;
import com.lanrimex.android.model.device.Countdown;
import com.lanrimex.android.model.device.Device;
import com.lanrimex.android.model.device.DeviceBody;
import com.lanrimex.android.util.JsonUtils;
import com.orm.SugarRecord;

class DevicesLoadCallback implements ApiCallback<THResult> {

    final ChooseDevicesActivity activity;

    DevicesLoadCallback(ChooseDevicesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(THResult result) {
        DeviceBody deviceBody = JsonUtils.fromJson(result.getBody().toString(), DeviceBody.class);
        activity.devices = deviceBody.getDevices();
        // The whole table is cleared first, so devices no longer in the response are not kept.
        SugarRecord.deleteAll(Device.class);
        for (int i = 0; i < activity.devices.size(); i++) {
            activity.devices.get(i).save();
            try {
                // Old countdowns for this device are cleared before the new one is read, so a
                // removed countdown does not linger even when the entry has no countDown object.
                SugarRecord.deleteAll(Countdown.class, "type_no = ?", (activity.devices.get(i)).getDeviceNo());
                // Reads the countdown at the same index i in the raw "devices" array, so this
                // relies on the parsed list keeping the response order. A missing countDown object
                // makes toString fail, and the catch below skips that device.
                Countdown countdown = JsonUtils.fromJson(result.getBody().getAsJsonArray("devices").get(i)
                        .getAsJsonObject().getAsJsonObject("countDown").toString(), Countdown.class);
                if (countdown != null) {
                    countdown.setType("R");
                    countdown.setTypeNo((activity.devices.get(i)).getDeviceNo());
                    countdown.save();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Runs after the new rows are saved, before the filtered list is queried again.
        activity.loadPreselected();
        // The adapter gets this database query rather than the parsed list, so rows of these two
        // models never appear.
        activity.devices = SugarRecord.find(Device.class,
                "product_model != ? and product_model != ?", "GAO-010D", "GAO-100E");
        activity.deviceAdapter.setDevices(activity.devices);
    }

    @Override
    public void onFailure(THResult error) {

    }

    @Override
    public void onFailure(String error) {

    }

    @Override
    public void onStart() {

    }
}
