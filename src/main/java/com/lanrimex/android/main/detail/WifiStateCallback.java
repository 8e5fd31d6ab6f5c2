/*
 * Handles the reply to a Wi-Fi on/off request: on success the stored device row is rewritten with
 * the new state and the countdown found by the device number is switched off; on failure the
 * switch is set back to the device's unchanged Wi-Fi state.
 */
package com.lanrimex.android.main.detail;

import com.lanrimex.android.api.ApiCallback;
import com.lanrimex.android.model.THResult;
import com.lanrimex.android.model.device.Countdown;

class WifiStateCallback implements ApiCallback<THResult> {

    final WifiOperationActivity activity;
    /**
     * The requested state, "1" for on and "0" for off, as sent by WifiSwitchListener.
     */
    final String state;

    WifiStateCallback(WifiOperationActivity context, String _state) {
        activity = context;
        state    = _state;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(THResult result) {
        activity.device.deleteDeviceByDeviceNo();
        activity.device.setState(state);
        activity.device.setWifiState(state.equals("1"));
        activity.device.save();
        Countdown countdown = new Countdown().quaryCountdownByTypeNo(activity.device.getDeviceNo(), true);
        if (countdown != null) {
            countdown.setIsUse(false);
            countdown.save();
        }
    }

    @Override
    public void onFailure(THResult result) {
        // Raising updatingSwitch keeps WifiSwitchListener from sending a new request for this
        // rollback.
        activity.updatingSwitch = true;
        activity.wifiSwitch.setChecked(activity.device.isWifiOpen());
        activity.updatingSwitch = false;
    }

    @Override
    public void onFailure(String statusCode) {
        activity.updatingSwitch = true;
        activity.wifiSwitch.setChecked(activity.device.isWifiOpen());
        activity.updatingSwitch = false;
    }
}
