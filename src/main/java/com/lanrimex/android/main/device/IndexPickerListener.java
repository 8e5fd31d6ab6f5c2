/*
 * Stores the picker's new value in the fragment's countdownSeconds; other pickers' listeners read
 * that value to re-select the seconds picker.
 */
package com.lanrimex.android.main.device;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

class IndexPickerListener implements NumberPickerView.OnValueChangeListener {
    final DeviceListFragment owner;

    IndexPickerListener(DeviceListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onValueChange(NumberPickerView picker, int oldValue, int newValue) {
        owner.countdownSeconds = newValue;
    }
}
