/*
 * Commits the sun-time dialog to TimerEditActivity for either the on time or the off time: it
 * records sunrise or sunset mode, the signed offset in minutes and the time text, then asks the
 * activity to refresh that side's sun label.
 */
package com.lanrimex.android.main.detail;

import android.content.DialogInterface;
import android.widget.RadioGroup;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.lanrimex.android.R;

/**
 * Applies a sun-relative time: the minute picker gives the offset size and the direction picker
 * chooses before, at or after.
 */
class TimerConfirmListener implements DialogInterface.OnClickListener {

    final TimerEditActivity activity;
    final String[] values;
    final NumberPickerView minutePicker;
    final NumberPickerView directionPicker;
    /**
     * ON_TIME selects the on-time fields; any other value writes the off-time fields.
     */
    final int timerType;
    final RadioGroup modeGroup;

    TimerConfirmListener(TimerEditActivity context, String[] _values, NumberPickerView minute,
                         NumberPickerView direction, int type, RadioGroup group) {
        activity  = context;
        values    = _values;
        minutePicker = minute;
        directionPicker = direction;
        timerType = type;
        modeGroup    = group;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The minute picker's value is an index into values, not the number itself.
        int value = Integer.parseInt(values[minutePicker.getValue()]);
        int direction = directionPicker.getValue();
        if (timerType == TimerEditActivity.ON_TIME) {
            // Mode "1" is stored when the sunrise button is checked, and "2" for any other checked
            // button.
            activity.onUseSunTime = modeGroup.getCheckedRadioButtonId() ==
                    R.id.rb_sunrise ? "1" : "2";
            activity.tvTimeOn.setText(activity.onShowTime);
            // Direction 0 stores the minutes negated, 1 stores zero and ignores them, and 2 stores
            // them as they are; minutes "30" gives "-30", "0" or "30". Any other direction keeps
            // the earlier offset.
            if (direction == 0) {
                activity.onOffset = String.valueOf(-value);
            } else if (direction == 1) {
                activity.onOffset = "0";
            } else if (direction == 2) {
                activity.onOffset = String.valueOf(value);
            }
            activity.updateOnSunLabel();
        } else {
            activity.offUseSunTime = modeGroup.getCheckedRadioButtonId() ==
                    R.id.rb_sunrise ? "1" : "2";
            activity.tvTimeOff.setText(activity.offShowTime);

            if (direction == 0) {
                activity.offOffset = String.valueOf(-value);
            } else if (direction == 1) {
                activity.offOffset = "0";
            } else if (direction == 2) {
                activity.offOffset = String.valueOf(value);
            }
            activity.updateOffSunLabel();
        }
    }
}
