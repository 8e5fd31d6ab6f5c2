/*
 * Reacts to the countdown dialog's hour wheel by recording the new hour in the fragment and
 * rebuilding the minute and second wheels to fit it. At the top hour both wheels take the AppUtils
 * list, and the method returns without restoring their indexes. Otherwise the minute list and
 * index are restored. The second wheel gets the zero-removed list only when hour and minute are
 * both zero.
 */
package com.lanrimex.android.main.group;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.lanrimex.android.util.AppUtils;

class HourPickerListener implements NumberPickerView.OnValueChangeListener {
    final GroupListFragment fragment;
    final NumberPickerView minutePicker;
    final NumberPickerView secondPicker;
    final String[] minuteValues;
    final String[] zeroRemovedSecondValues;
    final String[] secondValues;

    @Override
    public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
        this.fragment.selectedHour = newVal;
        if (picker.getValue() == picker.getMaxValue()) {
            this.minutePicker.refreshByNewDisplayedValues(AppUtils.getMaxHourDisplayedValues());
            this.secondPicker.refreshByNewDisplayedValues(AppUtils.getMaxHourDisplayedValues());
            return;
        }
        this.minutePicker.refreshByNewDisplayedValues(this.minuteValues);
        this.minutePicker.setValue(this.fragment.selectedMinute);
        if (this.fragment.selectedMinute == 0 && newVal == 0) {
            this.secondPicker.refreshByNewDisplayedValues(this.zeroRemovedSecondValues);
            // An index past the end of the shorter list wraps with modulo, so the setValue below
            // stays in range. For example, an index equal to the list's length becomes 0.
            if (this.fragment.selectedSecond >= this.zeroRemovedSecondValues.length) {
                this.fragment.selectedSecond %= this.zeroRemovedSecondValues.length;
            }
        } else {
            this.secondPicker.refreshByNewDisplayedValues(this.secondValues);
        }
        this.secondPicker.setValue(this.fragment.selectedSecond);
    }

    HourPickerListener(GroupListFragment groupListFragment, NumberPickerView minutePicker, NumberPickerView secondPicker, String[] minuteValues, String[] zeroRemovedSecondValues, String[] secondValues) {
        this.fragment = groupListFragment;
        this.minutePicker = minutePicker;
        this.secondPicker = secondPicker;
        this.minuteValues = minuteValues;
        this.zeroRemovedSecondValues = zeroRemovedSecondValues;
        this.secondValues = secondValues;
    }
}
