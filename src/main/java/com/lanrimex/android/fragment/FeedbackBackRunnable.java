/*
 * Posted with a delay by FeedbackCallback; it presses back on the feedback fragment's activity to
 * leave the screen.
 */
package com.lanrimex.android.fragment;

class FeedbackBackRunnable implements Runnable {
    final FeedbackCallback callback;

    FeedbackBackRunnable(FeedbackCallback feedbackCallback) {
        this.callback = feedbackCallback;
    }

    @Override
    public void run() {
        this.callback.fragment.activity.onBackPressed();
    }
}
