/*
 * Receives the server reply to a group on/off request. On success it stores the action on the
 * group, and any countdown found for the group is marked unused and dropped from the adapter. On
 * failure it sets the switch back to its earlier state.
 */
package com.lanrimex.android.main.group;

import android.widget.Switch;

import com.lanrimex.android.api.ApiCallback;
import com.lanrimex.android.model.THResult;
import com.lanrimex.android.model.device.Countdown;
import com.lanrimex.android.model.group.DeviceGroup;

class GroupActionCallback implements ApiCallback<THResult> {

    final GroupAdapter owner;
    final DeviceGroup group;
    final String value;
    final Switch switchView;

    GroupActionCallback(GroupAdapter owner, DeviceGroup group, String action, Switch switchView) {
        this.owner = owner;
        this.group = group;
        // The action sent, "1" for on or "0" for off.
        this.value = action;
        this.switchView = switchView;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(THResult result) {
        group.setAction(value);
        group.save();
        // A command sent by hand ends any pending countdown for this group.
        Countdown countdown = new Countdown().quaryCountdownByTypeNo(group.getGroupNo(), true);
        if (countdown != null) {
            countdown.setIsUse(false);
            countdown.save();
            owner.removeCountdown(countdown);
        }
    }

    @Override
    public void onFailure(String error) {
        // The flag is held while the switch is reset, so GroupSwitchCheckListener does not send a
        // new request for the reverted state.
        owner.updatingSwitch = true;
        // Undoes the toggle: a failed "1" unchecks the switch and a failed "0" checks it. Other
        // values leave it alone.
        if (value.equals("1")) {
            switchView.setChecked(false);
        } else if (value.equals("0")) {
            switchView.setChecked(true);
        }
        owner.updatingSwitch = false;
    }

    @Override
    public void onFailure(THResult result) {
        owner.updatingSwitch = true;
        if (value.equals("1")) {
            switchView.setChecked(false);
        } else if (value.equals("0")) {
            switchView.setChecked(true);
        }
        owner.updatingSwitch = false;
    }
}
