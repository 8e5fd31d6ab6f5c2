/*
 * Confirm listener for an hour and minute picker dialog. It formats the two picker values as a
 * zero-padded HH:mm string and writes it into either the switch-on or switch-off time of the timer
 * edit activity, chosen by the mode given at construction. Picking a time this way sets that
 * side's sun-time flag to "0" and refreshes its label.
 */
package com.lanrimex.android.main.detail;

import android.content.DialogInterface;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

class TimePickerConfirmListener implements DialogInterface.OnClickListener {
    final TimerEditActivity activity;
    final NumberPickerView hourPicker;
    final NumberPickerView minutePicker;
    final int mode;

    TimePickerConfirmListener(TimerEditActivity activity, NumberPickerView hourPicker, NumberPickerView minutePicker, int type) {
        this.activity = activity;
        this.hourPicker = hourPicker;
        this.minutePicker = minutePicker;
        this.mode = type;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int hour = hourPicker.getValue();
        int minute = minutePicker.getValue();
        String time;
        // Values below 10 get a leading zero, so hour 7 and minute 5 give "07:05".
        String hourStr = hour < 10 ? "0" + hour : String.valueOf(hour);
        String minuteStr = minute < 10 ? "0" + minute : String.valueOf(minute);
        time = hourStr + ":" + minuteStr;

        // mode 0 edits the switch-on time, any other value the switch-off time
        if (mode == TimerEditActivity.ON_TIME) {
            activity.onUseSunTime = "0";
            activity.onShowTime = time;
            activity.tvTimeOn.setText(activity.onShowTime);
        } else {
            activity.offUseSunTime = "0";
            activity.offShowTime = time;
            activity.tvTimeOff.setText(activity.offShowTime);
        }
    }
}
