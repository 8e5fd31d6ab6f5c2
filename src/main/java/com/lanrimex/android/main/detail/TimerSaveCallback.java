package com.lanrimex.android.main.detail;

import android.app.Activity;

import com.lanrimex.android.api.ApiCallback;
import com.lanrimex.android.model.THResult;

/**
 * Closes the timer screen once the server has saved the new or changed timer; the caller reloads
 * its list.
 */
class TimerSaveCallback implements ApiCallback<THResult> {

    final TimerEditActivity activity;

    TimerSaveCallback(TimerEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(THResult body) {
        // RESULT_OK makes the caller reload its timers; a failure keeps the screen open with the
        // input.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public void onFailure(THResult body) {
    }

    @Override
    public void onFailure(String err) {
    }
}
