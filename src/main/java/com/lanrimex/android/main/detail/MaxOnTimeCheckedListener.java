package com.lanrimex.android.main.detail;

import android.widget.CompoundButton;

import com.lanrimex.android.model.device.LongestOpenTime;

/**
 * Saves the max on-time switched on or off with the shown time, unless the change came from code.
 */
class MaxOnTimeCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final MaxOnTimeActivity activity;

    MaxOnTimeCheckedListener(MaxOnTimeActivity context) {
        activity = context;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (activity.updatingSwitch) return;
        // With nothing stored yet the shown default of 15 minutes is saved; the save callback
        // updates the record, so one is made here.
        if (activity.longestOpenTime == null) {
            activity.longestOpenTime = new LongestOpenTime();
        }
        String lot = activity.longestOpenTime.getLot() != null ? activity.longestOpenTime.getLot() : "15";
        // Saves the stored or default time with the new switch state, under the screen's type.
        activity.saveLongestTime(activity.type, lot, isChecked);
    }
}
