/*
 * Runs after the server deletes a timer. It removes that same TimerSetting object from the
 * activity's list, refreshes the adapter, and switches between showing the timer list and the
 * add-timer hint.
 */
package com.lanrimex.android.main.detail;

import android.view.View;

import com.lanrimex.android.api.ApiCallback;
import com.lanrimex.android.model.THResult;
import com.lanrimex.android.model.device.TimerSetting;

class TimerSettingDeleteCallback implements ApiCallback<THResult> {

    final DeviceDetailActivity activity;
    final TimerSetting setting;

    TimerSettingDeleteCallback(DeviceDetailActivity activity, TimerSetting setting){
        this.activity = activity;
        this.setting = setting;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(THResult body) {
        // Removes the object captured when the request was made, not a position, so the right
        // entry is found even if rows moved while the request was running.
        activity.timerSettings.remove(setting);
        activity.timerAdapter.notifyDataSetChanged();
        // An emptied list hides the recycler view and shows the hint in its place.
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
