/*
 * Confirm handler of the countdown dialog. It reads the three pickers, turns them into total
 * seconds, sends that for the device through DeviceListFragment.callSendCommand, then closes the
 * dialog.
 */
package com.lanrimex.android.main.device;

import android.content.DialogInterface;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.lanrimex.android.model.device.Device;

class TimeSettingConfirmListener implements DialogInterface.OnClickListener {
    final DeviceListFragment owner;
    final NumberPickerView hourPicker;
    final NumberPickerView minutePicker;
    final NumberPickerView secondPicker;
    final Device device;

    TimeSettingConfirmListener(DeviceListFragment owner, NumberPickerView hourPicker, NumberPickerView minutePicker, NumberPickerView secondPicker, Device device) {
        this.owner = owner;
        this.hourPicker = hourPicker;
        this.minutePicker = minutePicker;
        this.secondPicker = secondPicker;
        this.device = device;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int hours = this.hourPicker.getValue();
        int minutes = this.minutePicker.getValue();
        // Hours and minutes are used as picker values directly, but seconds are parsed from the
        // displayed text at the current value because that list is swapped. Text that is not a
        // decimal integer throws NumberFormatException.
        int seconds = Integer.parseInt(this.secondPicker.getDisplayedValues()[this.secondPicker.getValue()]);
        // For example, 1 hour, 2 minutes and "30" give (1 * 60 + 2) * 60 + 30 = 3750.
        int totalSeconds = (hours * 60 + minutes) * 60 + seconds;
        DeviceListFragment.callSendCommand(owner, this.device, totalSeconds);
        dialog.dismiss();
    }
}
