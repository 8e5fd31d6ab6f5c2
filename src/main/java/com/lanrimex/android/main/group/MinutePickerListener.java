package com.lanrimex.android.main.group;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

/**
 * Same second-list rule as the hour listener, applied when the minute changes.
 */
class MinutePickerListener implements NumberPickerView.OnValueChangeListener {
    final GroupListFragment fragment;
    final NumberPickerView secondPicker;
    final String[] zeroRemovedSecondValues;
    final String[] secondValues;

    @Override
    public void onValueChange(NumberPickerView numberPickerView, int i, int i2) {
        this.fragment.selectedMinute = i2;
        // With hour and minute both zero, the zero-second entry is removed so the total delay is
        // never zero.
        if (this.fragment.selectedHour == 0 && i2 == 0) {
            this.secondPicker.refreshByNewDisplayedValues(this.zeroRemovedSecondValues);
            if (this.fragment.selectedSecond >= this.zeroRemovedSecondValues.length) {
                GroupListFragment groupListFragment = this.fragment;
                groupListFragment.selectedSecond %= this.zeroRemovedSecondValues.length;
            }
        } else {
            this.secondPicker.refreshByNewDisplayedValues(this.secondValues);
        }
        this.secondPicker.setValue(this.fragment.selectedSecond);
    }

    MinutePickerListener(GroupListFragment groupListFragment, NumberPickerView numberPickerView, String[] strArr, String[] strArr2) {
        this.fragment = groupListFragment;
        this.secondPicker = numberPickerView;
        this.zeroRemovedSecondValues = strArr;
        this.secondValues = strArr2;
    }
}
