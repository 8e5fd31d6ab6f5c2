/*
 * Reacts to sent feedback by showing a toast, hiding the keyboard and leaving the screen after a
 * short delay.
 */
package com.lanrimex.android.fragment;

import android.os.Handler;
import android.widget.Toast;

import com.lanrimex.android.R;
import com.lanrimex.android.api.ApiCallback;
import com.lanrimex.android.model.THResult;
import com.lanrimex.android.util.AppUtils;

class FeedbackCallback implements ApiCallback<THResult> {
    final FeedbackFragment fragment;

    FeedbackCallback(FeedbackFragment feedbackFragment) {
        this.fragment = feedbackFragment;
    }

    @Override
    public void onSuccess(THResult result) {
        Toast.makeText(this.fragment.activity, R.string.sent_feedback, Toast.LENGTH_SHORT).show();
        AppUtils.hideKeyboard(this.fragment.activity);
        // new Handler() binds to the looper of the thread calling onSuccess; the back press runs
        // 300 ms later.
        new Handler().postDelayed(new FeedbackBackRunnable(this), 300);
    }

    /**
     * Failures do nothing, so the typed message stays.
     */
    @Override
    public void onFailure(THResult result) {
    }

    @Override
    public void onFailure(String message) {
    }

    @Override
    public void onStart() {
    }
}
