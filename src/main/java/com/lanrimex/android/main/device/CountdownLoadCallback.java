/*
 * Handles the reply to a countdown request for one device. On success it deletes every stored
 * Countdown whose type_no equals the device number, saves the countdown from the response, and
 * hands it to the fragment's adapter, which replaces any in-memory entry for that device. The
 * failure and start callbacks do nothing.
 */
package com.lanrimex.android.main.device;

import com.lanrimex.android.api.ApiCallback;
import com.lanrimex.android.model.THResult;
import com.lanrimex.android.model.device.Countdown;
import com.lanrimex.android.model.device.CountdownResult;
import com.lanrimex.android.model.device.Device;
import com.orm.SugarRecord;

class CountdownLoadCallback implements ApiCallback<CountdownResult> {
    final DeviceListFragment fragment;
    final Device device;
    CountdownLoadCallback(DeviceListFragment fragment, Device device) {
        this.fragment = fragment;
        this.device = device;
    }
    @Override
    public void onSuccess(CountdownResult result) {
        SugarRecord.deleteAll(Countdown.class, "type_no = ?", device.getDeviceNo());
        Countdown countdown = result.getCountdownBody().getCountdown();
        countdown.save();
        fragment.adapter.addCountdown(countdown);
    }
    @Override
    public void onFailure(THResult result) {
    }
    @Override
    public void onFailure(String error) {
    }
    @Override
    public void onStart() {
    }
}
