/*
 * Turns a picker position into the activity's selectedMinutes string and sets the picker's unit
 * hint; MaxOnTimeConfirmListener later saves that value.
 */
package com.lanrimex.android.main.detail;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.lanrimex.android.R;

class MaxOnTimeUnitListener implements NumberPickerView.OnValueChangeListener {

    final MaxOnTimeActivity activity;
    final NumberPickerView picker;
    final String[] values;

    MaxOnTimeUnitListener(MaxOnTimeActivity context, NumberPickerView numberPickerView,
                          String[] data) {
        activity = context;
        picker   = numberPickerView;
        values   = data;
    }

    @Override
    public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
        // Position 0 shows no unit and falls back to the stored time, or leaves selectedMinutes as
        // it was when nothing is stored.
        if (newVal == 0) {
            this.picker.setHintText("");
            if (activity.longestOpenTime != null) {
                activity.selectedMinutes = activity.longestOpenTime.getLot();
            }
        } else if (newVal == 1) {
            this.picker.setHintText(activity.getString(R.string.min));
            activity.selectedMinutes = values[newVal];
        } else {
            this.picker.setHintText(activity.getString(R.string.h));
            int realTime = Integer.parseInt(
                    values[newVal]) * 60;
            activity.selectedMinutes = realTime + "";
        }
    }
}
