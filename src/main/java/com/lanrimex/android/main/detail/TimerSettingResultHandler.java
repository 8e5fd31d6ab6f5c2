/*
 * Callback for a timer-settings request. On a non-null result it stores the returned list on the
 * group detail activity, builds the recycler adapter on first use or hands the list to the
 * existing one, and then shows either the timer list or the add-timer hint depending on whether
 * the list is empty. Start and failure callbacks do nothing.
 */
package com.lanrimex.android.main.detail;

import android.util.Log;
import android.view.View;

import com.lanrimex.android.api.ApiCallback;
import com.lanrimex.android.model.THResult;
import com.lanrimex.android.model.device.TimerSetting;
import com.lanrimex.android.model.device.TimerSettingResult;

import java.util.List;

class TimerSettingResultHandler implements ApiCallback<TimerSettingResult>{
    final GroupDetailActivity activity;

    TimerSettingResultHandler(GroupDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(TimerSettingResult result) {
        Log.d("", "");
        if (result != null) {
            activity.timerSettings = result.getTimerSettingBody().getTimerSettings();
            // The adapter is created once and reused, so later refreshes only swap its data.
            if (activity.timerAdapter == null) {
                activity.timerAdapter = new TimerSettingAdapter(activity, activity.timerSettings, activity);
                activity.timerRecyclerView.setAdapter(activity.timerAdapter);
            } else {
                activity.timerAdapter.setTimerSettings(activity.timerSettings);
            }
            List<TimerSetting> timerSettings = activity.timerSettings;
            // A null list counts as empty and shows the hint in place of the list.
            if (timerSettings == null || timerSettings.size() == 0) {
                activity.hintAddTimerView.setVisibility(View.VISIBLE);
                activity.timerRecyclerView.setVisibility(View.GONE);
            } else {
                activity.hintAddTimerView.setVisibility(View.GONE);
                activity.timerRecyclerView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onFailure(THResult result) {

    }

    @Override
    public void onFailure(String errorMsg) {

    }
}
