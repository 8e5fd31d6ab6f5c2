package com.lanrimex.android.main.group;

import android.content.DialogInterface;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.lanrimex.android.model.group.DeviceGroup;

/**
 * Turns the three picker positions into one delay in seconds and asks the fragment to toggle the
 * group after it.
 */
class ConfirmDelayClickListener implements DialogInterface.OnClickListener {
    final GroupListFragment fragment;
    final NumberPickerView hourPicker;
    final NumberPickerView minutePicker;
    final NumberPickerView secondPicker;
    final DeviceGroup group;

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Hour and minute positions equal their values, since their lists start at zero in steps
        // of one.
        int value = this.hourPicker.getValue();
        int value2 = this.minutePicker.getValue();
        // Total delay in seconds; the second picker shows the actual second values as text
        int parseInt = (((value * 60) + value2) * 60) + Integer.parseInt(this.secondPicker.getDisplayedValues()[this.secondPicker.getValue()]);
        this.fragment.toggleGroupWithDelay(this.group, (long) parseInt);
        dialogInterface.dismiss();
    }

    ConfirmDelayClickListener(GroupListFragment groupListFragment, NumberPickerView numberPickerView, NumberPickerView numberPickerView2, NumberPickerView numberPickerView3, DeviceGroup deviceGroup) {
        this.fragment = groupListFragment;
        this.hourPicker = numberPickerView;
        this.minutePicker = numberPickerView2;
        this.secondPicker = numberPickerView3;
        this.group = deviceGroup;
    }
}
