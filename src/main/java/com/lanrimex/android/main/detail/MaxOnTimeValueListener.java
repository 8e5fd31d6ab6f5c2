/*
 * Maps a picker position to selectedMinutes on MaxOnTimeActivity and sets the unit hint; positions
 * 0 to 5 hold minute entries copied as they are, and later positions hold hours converted to
 * minutes.
 */
package com.lanrimex.android.main.detail;

import android.util.Log;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.lanrimex.android.R;

class MaxOnTimeValueListener implements NumberPickerView.OnValueChangeListener {

    final MaxOnTimeActivity activity;
    final NumberPickerView picker;
    final String[] values;

    MaxOnTimeValueListener(MaxOnTimeActivity context, NumberPickerView numberPickerView,
                           String[] data) {
        activity = context;
        picker   = numberPickerView;
        values   = data;
    }

    @Override
    public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
        // The first six positions are minutes, so their text is stored unchanged; an entry "45"
        // stays "45".
        if (newVal >=0 && newVal <= 5) {
            this.picker.setHintText(activity.getString(R.string.min));
            activity.selectedMinutes = values[newVal];
            Log.d(MaxOnTimeActivity.TAG, activity.selectedMinutes);
        } else {
            this.picker.setHintText(activity.getString(R.string.h));
            // For example, an hour entry "2" becomes 120 in selectedMinutes.
            int realTime = Integer.parseInt(
                    values[newVal]) * 60;
            activity.selectedMinutes = realTime + "";
            Log.d(MaxOnTimeActivity.TAG, activity.selectedMinutes);
        }
    }
}
