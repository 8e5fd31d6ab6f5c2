/*
 * Loads the device's timers into the detail screen. It stores the returned list on the activity,
 * then either creates and attaches a TimerSettingAdapter on first load or hands the new list to
 * the existing one. Finally it shows either the list or the add-timer hint.
 */
package com.lanrimex.android.main.detail;

import android.view.View;

import com.lanrimex.android.api.ApiCallback;
import com.lanrimex.android.model.THResult;
import com.lanrimex.android.model.device.TimerSettingResult;

class TimerSettingLoadCallback implements ApiCallback<TimerSettingResult> {

    final DeviceDetailActivity activity;

    TimerSettingLoadCallback(DeviceDetailActivity activity){
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(TimerSettingResult body) {
        // A null body keeps the previous list, and the visibility check below still runs on that
        // list.
        if(body != null){
            activity.timerSettings = body.getTimerSettingBody().getTimerSettings();
            // The adapter is created only once; later loads replace its data through
            // setTimerSettings.
            if(activity.timerAdapter == null){
                activity.timerAdapter = new TimerSettingAdapter(activity, activity.timerSettings, activity);
                activity.timerRecyclerView.setAdapter(activity.timerAdapter);
            }else{
                activity.timerAdapter.setTimerSettings(activity.timerSettings);
            }
        }
        // A null list is treated like an empty one and shows the hint.
        if(activity.timerSettings == null || activity.timerSettings.size() == 0){
            activity.hintAddTimerView.setVisibility(View.VISIBLE);
            activity.timerRecyclerView.setVisibility(View.GONE);
        }else{
            activity.hintAddTimerView.setVisibility(View.GONE);
            activity.timerRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFailure(THResult body) {
    }

    @Override
    public void onFailure(String err) {
    }
}
