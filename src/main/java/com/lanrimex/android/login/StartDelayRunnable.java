package com.lanrimex.android.login;

import android.content.Intent;

import com.lanrimex.android.BuildConfig;
import com.lanrimex.android.constants.AppConstants;
import com.lanrimex.android.util.PreferenceStore;

/**
 * Waits 100 ms, then opens the guide pages until they were seen in this version, else the user
 * start screen.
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
            boolean guideSeen = PreferenceStore.getIntOrDefault(activity, AppConstants.PREF_GUIDE_PAGE_NAME,
                    AppConstants.PREF_GUIDE_PAGE_VERSION, 0) >= BuildConfig.VERSION_CODE;
            activity.startActivity(new Intent(activity, guideSeen ? UserStartActivity.class : GuideActivity.class));
            activity.finish();
        } catch (InterruptedException e) {
            // If interrupted during the wait, the next screen is not opened.
            e.printStackTrace();
        }
    }
}
