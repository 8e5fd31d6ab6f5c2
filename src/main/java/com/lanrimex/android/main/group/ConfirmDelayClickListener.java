/*
 * Turns the three picker wheels of the countdown dialog into one delay in seconds when the
 * positive button is pressed. It then hands that delay and the chosen group to
 * GroupListFragment.toggleGroupWithDelay and closes the dialog.
 */
package com.lanrimex.android.main.group;

import android.content.DialogInterface;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.lanrimex.android.model.group.DeviceGroup;

class ConfirmDelayClickListener implements DialogInterface.OnClickListener {
    final GroupListFragment fragment;
    final NumberPickerView hourPicker;
    final NumberPickerView minutePicker;
    final NumberPickerView secondPicker;
    final DeviceGroup group;

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Hours and minutes use the wheel index directly, since showCountdownDialog fills those
        // wheels with strings equal to their indexes. Example: hour 1, minute 30 and second text
        // "15" give (1*60+30)*60+15 = 5415.
        int hours = this.hourPicker.getValue();
        int minutes = this.minutePicker.getValue();
        // Total delay in seconds; the second picker shows the actual second values as text
        int delaySeconds = (((hours * 60) + minutes) * 60) + Integer.parseInt(this.secondPicker.getDisplayedValues()[this.secondPicker.getValue()]);
        this.fragment.toggleGroupWithDelay(this.group, delaySeconds);
        dialogInterface.dismiss();
    }

    ConfirmDelayClickListener(GroupListFragment groupListFragment, NumberPickerView hourPicker, NumberPickerView minutePicker, NumberPickerView secondPicker, DeviceGroup deviceGroup) {
        this.fragment = groupListFragment;
        this.hourPicker = hourPicker;
        this.minutePicker = minutePicker;
        this.secondPicker = secondPicker;
        this.group = deviceGroup;
    }
}
