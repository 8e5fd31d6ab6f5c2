/*
 * Handles changes on the picker that sets countdownMinutes and swaps the seconds list of
 * this.picker, the stored picker rather than the one that fired. With hours and minutes both zero
 * it uses defaultValues and wraps countdownSeconds; for example, index 7 with 5 entries becomes 2.
 * Otherwise it uses alternateValues, then re-selects the stored index.
 */
package com.lanrimex.android.main.device;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

class SecondaryPickerListener implements NumberPickerView.OnValueChangeListener {
    final DeviceListFragment owner;
    final NumberPickerView picker;
    final String[] defaultValues;
    final String[] alternateValues;

    SecondaryPickerListener(DeviceListFragment owner, NumberPickerView picker, String[] defaultValues, String[] alternateValues) {
        this.owner = owner;
        this.picker = picker;
        this.defaultValues = defaultValues;
        this.alternateValues = alternateValues;
    }

    @Override
    public void onValueChange(NumberPickerView picker, int oldValue, int newValue) {
        owner.countdownMinutes = newValue;
        if (owner.countdownHours == 0 && newValue == 0) {
            this.picker.refreshByNewDisplayedValues(defaultValues);
            if (owner.countdownSeconds >= defaultValues.length) {
                owner.countdownSeconds = owner.countdownSeconds % defaultValues.length;
            }
        } else {
            this.picker.refreshByNewDisplayedValues(alternateValues);
        }

        this.picker.setValue(owner.countdownSeconds);
    }
}
