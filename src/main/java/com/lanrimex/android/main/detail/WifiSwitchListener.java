/*
 * Sends a Wi-Fi on/off request with "1" or "0" when the user flips the switch; changes made in
 * code while updatingSwitch is raised are ignored.
 */
package com.lanrimex.android.main.detail;

import android.widget.CompoundButton;

class WifiSwitchListener implements CompoundButton.OnCheckedChangeListener {

    final WifiOperationActivity activity;

    WifiSwitchListener(WifiOperationActivity context) {
        activity = context;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (activity.updatingSwitch) return;
        String state = isChecked ? "1" : "0";
        activity.switchDevice(state, "16", state);
    }
}
