package com.lanrimex.android.main.detail;

import android.content.DialogInterface;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

/**
 * Positive button for the WiFi picker. Picker index 0 saves the switch as off; every other index
 * saves it as on.
 */
class SaveWifiTimeClickListener implements DialogInterface.OnClickListener {
    final MaxOnTimeActivity activity;
    final NumberPickerView pickerView;

    SaveWifiTimeClickListener(MaxOnTimeActivity activity, NumberPickerView pickerView) {
        this.activity = activity;
        this.pickerView = pickerView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        pickerView.getValue();
        // selectedMinutes is whatever the value-change listener or the initial match last stored,
        // not read back from the picker here.
        activity.saveLongestTime(activity.type,
                activity.selectedMinutes,
                pickerView.getValue() != 0);
        dialog.dismiss();
    }
}
