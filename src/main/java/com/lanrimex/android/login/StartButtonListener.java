package com.lanrimex.android.login;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lanrimex.android.BuildConfig;
import com.lanrimex.android.constants.AppConstants;
import com.lanrimex.android.util.PreferenceStore;

/**
 * Start button of the last guide page: records that this version's guide was seen and opens the
 * user start screen.
 */
class StartButtonListener implements View.OnClickListener {
    final GuidePagerAdapter adapter;

    StartButtonListener(GuidePagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // Stores this build's VERSION_CODE under the guide preference, so a later version code
        // will differ from it.
        PreferenceStore.putIntPreference(adapter.context, AppConstants.PREF_GUIDE_PAGE_NAME,
                AppConstants.PREF_GUIDE_PAGE_VERSION, BuildConfig.VERSION_CODE);
        // The adapter's context must be an Activity for the cast. Finishing it removes the guide
        // from the back stack.
        adapter.context.startActivity(new Intent(adapter.context, UserStartActivity.class));
        ((Activity) adapter.context).finish();
    }
}
