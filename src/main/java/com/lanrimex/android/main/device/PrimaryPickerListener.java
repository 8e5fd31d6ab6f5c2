/*
 * Handles changes on the picker that sets countdownHours. It stores the value and swaps the
 * displayed lists of the two other pickers to match. Hours at the top value get the special
 * max-hour lists. A zero total of hours and minutes uses secondaryValues for the seconds, and
 * anything else uses alternateValues.
 */
package com.lanrimex.android.main.device;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.lanrimex.android.util.AppUtils;

class PrimaryPickerListener implements NumberPickerView.OnValueChangeListener {
    final DeviceListFragment owner;
    final NumberPickerView primaryPicker;
    final NumberPickerView secondaryPicker;
    final String[] primaryValues;
    final String[] secondaryValues;
    final String[] alternateValues;

    PrimaryPickerListener(DeviceListFragment owner, NumberPickerView primaryPicker, NumberPickerView secondaryPicker, String[] primaryValues, String[] secondaryValues, String[] alternateValues) {
        this.owner = owner;
        this.primaryPicker = primaryPicker;
        this.secondaryPicker = secondaryPicker;
        this.primaryValues = primaryValues;
        this.secondaryValues = secondaryValues;
        this.alternateValues = alternateValues;
    }

    @Override
    public void onValueChange(NumberPickerView picker, int oldValue, int newValue) {
        this.owner.countdownHours = newValue;
        // At the top value, both pickers get the max-hour lists, and the stored minutes and
        // seconds are neither clamped nor re-selected.
        if (picker.getValue() == picker.getMaxValue()) {
            this.primaryPicker.refreshByNewDisplayedValues(AppUtils.getMaxHourDisplayedValues());
            this.secondaryPicker.refreshByNewDisplayedValues(AppUtils.getMaxHourDisplayedValues());
            return;
        }
        this.primaryPicker.refreshByNewDisplayedValues(this.primaryValues);
        this.primaryPicker.setValue(this.owner.countdownMinutes);
        if (this.owner.countdownMinutes == 0 && newValue == 0) {
            this.secondaryPicker.refreshByNewDisplayedValues(this.secondaryValues);
            // Wraps the seconds index into the shorter list; with 6 entries, index 8 becomes 8 % 6
            // = 2.
            if (this.owner.countdownSeconds >= this.secondaryValues.length) {
                this.owner.countdownSeconds = this.owner.countdownSeconds % this.secondaryValues.length;
            }
        } else {
            this.secondaryPicker.refreshByNewDisplayedValues(this.alternateValues);
        }
        // Refreshing replaces the list, so the stored seconds index is selected again afterwards.
        this.secondaryPicker.setValue(this.owner.countdownSeconds);
    }
}
