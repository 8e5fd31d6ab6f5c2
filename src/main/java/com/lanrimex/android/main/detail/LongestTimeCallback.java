package com.lanrimex.android.main.detail;

import android.util.Log;

import com.lanrimex.android.api.ApiCallback;
import com.lanrimex.android.model.THResult;
import com.lanrimex.android.model.device.LongestOpenTime;

/**
 * Handles the save result. On success it replaces the local record; on either failure it only
 * restores the switch to the stored state.
 */
class LongestTimeCallback implements ApiCallback<THResult> {
    final MaxOnTimeActivity activity;
    final boolean checked;
    final String selectedTime;

    LongestTimeCallback(MaxOnTimeActivity activity, boolean checked, String selectedTime) {
        this.activity = activity;
        this.checked = checked;
        this.selectedTime = selectedTime;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(THResult thResult) {
        Log.i("info", thResult.toString());
        // longestOpenTime is null when nothing was cached locally and no query result has filled
        // it in; a new record is then made. Its type and number are the keys it is found by.
        if (activity.longestOpenTime == null) {
            activity.longestOpenTime = new LongestOpenTime();
        }
        activity.longestOpenTime.setType(activity.type);
        activity.longestOpenTime.setTypeNo(activity.number);
        activity.longestOpenTime.deleteLongestTimeByTypeNo(activity.number, activity.type);
        activity.longestOpenTime.setIsUse(checked ? "1" : "0");
        activity.longestOpenTime.setLot(selectedTime);
        activity.longestOpenTime.save();
        if(activity.isWifi) {
            activity.showWifiMaxOnTime(selectedTime);
            // The WiFi switch is set from the device's own wifi state, not from the saved value.
            activity.updatingSwitch = true;
            activity.wifiSwitch.setChecked(activity.device.isWifiOpen());
            activity.updatingSwitch = false;
        }else {
            activity.showMaxOnTime(selectedTime);
            activity.updatingSwitch = true;
            activity.maxOnSwitch.setChecked(checked);
            activity.updatingSwitch = false;
        }
    }

    @Override
    public void onFailure(THResult errorResult) {
        if(activity.isWifi) {
            activity.updatingSwitch = true;
            activity.wifiSwitch.setChecked(activity.device.isWifiOpen());
            activity.updatingSwitch = false;
        }else {
            activity.updatingSwitch = true;
            activity.maxOnSwitch.setChecked(activity.longestOpenTime != null && activity.longestOpenTime.isUse());
            activity.updatingSwitch = false;
        }

    }

    @Override
    public void onFailure(String error) {
        if(activity.isWifi) {
            activity.updatingSwitch = true;
            activity.wifiSwitch.setChecked(activity.device.isWifiOpen());
            activity.updatingSwitch = false;
        }else {
            activity.updatingSwitch = true;
            activity.maxOnSwitch.setChecked(activity.longestOpenTime != null && activity.longestOpenTime.isUse());
            activity.updatingSwitch = false;
        }

    }
}
