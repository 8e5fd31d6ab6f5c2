package com.lanrimex.android.login;

import android.content.Intent;

/**
 * Waits 100 ms, then opens the user start screen.
 */
class StartDelayRunnable implements Runnable {
    final StartPageActivity activity;

    StartDelayRunnable(StartPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // Blocks the thread it runs on for the delay.
            Thread.sleep(100);
            activity.startActivity(new Intent(activity, UserStartActivity.class));
        } catch (InterruptedException e) {
            // If interrupted during the wait, the next screen is not opened.
            e.printStackTrace();
        }
    }
}
