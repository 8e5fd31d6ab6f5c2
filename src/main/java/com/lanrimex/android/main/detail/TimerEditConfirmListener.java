/*
 * Confirm listener that reapplies the timer edit activity's switch-on and switch-off times after a
 * zone change. It stores a raw zone offset in sunTimeShift, then for each side either refreshes
 * the sun-based label when that side's sunset radio button is checked, or shifts the shown HH:mm
 * time by the offset, sets the sun-time flag to "0" and hides the sun label.
 */
package com.lanrimex.android.main.detail;

import android.content.DialogInterface;
import android.view.View;

import com.lanrimex.android.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

class TimerEditConfirmListener implements DialogInterface.OnClickListener {
    final TimerEditActivity activity;

    TimerEditConfirmListener(TimerEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Device zone minus timer zone, the reverse sign of SunsetLocationListener: device UTC+1
        // and timer UTC+3 give -7,200,000 ms.
        activity.sunTimeShift = TimeZone.getDefault().getRawOffset() - TimeZone.getTimeZone(activity.timerSetting.getZone()).getRawOffset();

        if (activity.radioGroupOn.getCheckedRadioButtonId() == R.id.radio_on_sunset) {
            activity.updateOnSunLabel();
        } else {
            SimpleDateFormat sf = new SimpleDateFormat("HH:mm");
            try {
                Date onTime = sf.parse(activity.onShowTime);
                // Dividing by 1000 and 60 gives whole minutes, so -7,200,000 ms is passed as
                // "-120".
                activity.onShowTime = activity.formatTimeWithOffset(onTime.getTime(), String.valueOf(activity.sunTimeShift / 1000 / 60));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            activity.onUseSunTime = "0";
            activity.tvSunTimeOn.setVisibility(View.GONE);
            activity.tvTimeOn.setText(activity.onShowTime);
        }

        if (activity.radioGroupOff.getCheckedRadioButtonId() == R.id.radio_off_sunset) {
            activity.updateOffSunLabel();
        } else {
            SimpleDateFormat sf = new SimpleDateFormat("HH:mm");
            try {
                Date offTime = sf.parse(activity.offShowTime);
                activity.offShowTime = activity.formatTimeWithOffset(offTime.getTime(), String.valueOf(activity.sunTimeShift / 1000 / 60));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            activity.offUseSunTime = "0";
            activity.tvSunTimeOff.setVisibility(View.GONE);
            activity.tvTimeOff.setText(activity.offShowTime);
        }
    }
}
