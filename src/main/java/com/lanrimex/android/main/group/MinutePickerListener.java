/*
 * Reacts to the countdown dialog's minute wheel by storing the new minute and choosing the second
 * wheel's list. It uses the zero-removed list when hour and minute are both zero and the full list
 * otherwise, then restores the stored second index.
 */
package com.lanrimex.android.main.group;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

class MinutePickerListener implements NumberPickerView.OnValueChangeListener {
    final GroupListFragment fragment;
    final NumberPickerView secondPicker;
    final String[] zeroRemovedSecondValues;
    final String[] secondValues;

    @Override
    public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
        this.fragment.selectedMinute = newVal;
        if (this.fragment.selectedHour == 0 && newVal == 0) {
            this.secondPicker.refreshByNewDisplayedValues(this.zeroRemovedSecondValues);
            // Wrapping with modulo keeps the stored index inside the shorter list before setValue
            // uses it; for example, an index equal to the list's length becomes 0.
            if (this.fragment.selectedSecond >= this.zeroRemovedSecondValues.length) {
                this.fragment.selectedSecond %= this.zeroRemovedSecondValues.length;
            }
        } else {
            this.secondPicker.refreshByNewDisplayedValues(this.secondValues);
        }
        this.secondPicker.setValue(this.fragment.selectedSecond);
    }

    MinutePickerListener(GroupListFragment groupListFragment, NumberPickerView secondPicker, String[] zeroRemovedSecondValues, String[] secondValues) {
        this.fragment = groupListFragment;
        this.secondPicker = secondPicker;
        this.zeroRemovedSecondValues = zeroRemovedSecondValues;
        this.secondValues = secondValues;
    }
}
