/*
 * Toolbar back handler for AddGroupActivity that matches onBackPressed: it clears the stored group
 * icon type and finishes without a result.
 */
package com.lanrimex.android.main.group;

import android.view.View;

import com.lanrimex.android.util.PreferenceStore;

class BackNavigationListener implements View.OnClickListener {

    final AddGroupActivity activity;

    BackNavigationListener(AddGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PreferenceStore.clearGroupIconType(activity);
        activity.finish();
    }

}
