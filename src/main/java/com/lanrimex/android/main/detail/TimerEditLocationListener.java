/*
 * Location listener for the timer editor. Every location update is passed to the activity's
 * updateSunTimes. Provider enabled, disabled and status events only write an empty debug log
 * entry.
 */
package com.lanrimex.android.main.detail;

import android.os.Bundle;
import android.util.Log;

class TimerEditLocationListener implements android.location.LocationListener {
    final TimerEditActivity activity;

    TimerEditLocationListener(TimerEditActivity timerEditActivity) {
        this.activity = timerEditActivity;
    }

    @Override
    public void onLocationChanged(final android.location.Location location) {
        activity.updateSunTimes(location);
    }

    @Override
    public void onProviderDisabled(final String str) {
        Log.d("", "");
    }

    @Override
    public void onProviderEnabled(final String str) {
        Log.d("", "");
    }

    @Override
    public void onStatusChanged(final String str, final int i, final Bundle bundle) {
        Log.d("", "");
    }
}
