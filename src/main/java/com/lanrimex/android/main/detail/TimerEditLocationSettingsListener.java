/*
 * Opens the system location source settings screen from the timer edit activity, whichever dialog
 * button was pressed. Nothing here checks whether location was turned on afterwards.
 */
package com.lanrimex.android.main.detail;

import android.content.Intent;

class TimerEditLocationSettingsListener implements android.content.DialogInterface.OnClickListener {
    final TimerEditActivity activity;


    TimerEditLocationSettingsListener(TimerEditActivity timerEditActivity) {
        this.activity = timerEditActivity;
    }

    @Override
    public void onClick(final android.content.DialogInterface dialogInterface, final int i) {
        final Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        activity.startActivity(intent);
    }
}
