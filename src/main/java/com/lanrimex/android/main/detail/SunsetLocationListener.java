/*
 * Dialog listener that records a zone shift on the timer edit activity, then recomputes sun times
 * from the timer's stored latitude and longitude.
 */
package com.lanrimex.android.main.detail;

import android.content.DialogInterface;
import android.location.Location;

import java.util.TimeZone;

class SunsetLocationListener implements DialogInterface.OnClickListener {
    final TimerEditActivity activity;

    SunsetLocationListener(TimerEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Milliseconds, timer zone minus device zone: timer at UTC+2 and device at UTC+0 gives
        // 7,200,000.
        activity.sunTimeShift = TimeZone.getTimeZone(activity.timerSetting.getZone()).getRawOffset() - TimeZone.getDefault().getRawOffset();

        // Coordinates that fail to parse as doubles throw here and are caught, so no sun update
        // happens.
        try {
            Location location = new Location("location");
            location.setLatitude(Double.valueOf(activity.timerSetting.getLatitude()));
            location.setLongitude(Double.valueOf(activity.timerSetting.getLongitude()));
            activity.updateSunTimes(location);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
