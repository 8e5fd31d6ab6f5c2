/*
 * Turns a user toggle of a group's switch into a command: checked sends "1", unchecked sends "0".
 */
package com.lanrimex.android.main.group;

import android.widget.CompoundButton;

import com.lanrimex.android.main.device.DeviceAdapter;
import com.lanrimex.android.model.group.DeviceGroup;

class GroupSwitchCheckListener implements CompoundButton.OnCheckedChangeListener {

    final GroupAdapter owner;
    final DeviceAdapter.DeviceViewHolder holder;
    final DeviceGroup group;

    GroupSwitchCheckListener(GroupAdapter owner, DeviceAdapter.DeviceViewHolder holder, DeviceGroup group) {
        this.owner = owner;
        this.holder = holder;
        this.group = group;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Ignores changes made by code while the adapter sets the switch.
        if (owner.updatingSwitch) {
            return;
        }
        String action = isChecked ? "1" : "0";
        owner.sendGroupAction(holder.switchView, action, group);
    }
}
