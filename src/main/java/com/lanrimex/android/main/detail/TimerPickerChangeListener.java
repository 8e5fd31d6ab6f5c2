package com.lanrimex.android.main.detail;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.lanrimex.android.util.AppUtils;

/**
 * Sun-time picker: "exact" (index 1 of the first column) leaves only the zero offset in the
 * minute column; before and after show the minute list.
 */
class TimerPickerChangeListener implements NumberPickerView.OnValueChangeListener {

    final TimerEditActivity activity;
    final NumberPickerView minutePicker;
    /**
     * Kept to restore the full minute list when leaving "exact".
     */
    final String[] minuteValues;

    TimerPickerChangeListener(TimerEditActivity activity, NumberPickerView minutePicker, String[] minuteValues) {
        this.activity = activity;
        this.minutePicker = minutePicker;
        this.minuteValues = minuteValues;
    }

    @Override
    public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
        // Only the new index matters; each switch rebuilds the minute column.
        minutePicker.refreshByNewDisplayedValues(newVal == 1 ? AppUtils.getExactSunTimeMinutes() : minuteValues);
    }
}
