/*
 * Flips the row's check box when the row is tapped. The box's change listener, set at bind time,
 * then selects or unselects the device.
 */
package com.lanrimex.android.main.group;

import android.view.View;

class DeviceRowClickListener implements View.OnClickListener {

    final DeviceChooseAdapter.DeviceViewHolder holder;
    final DeviceChooseAdapter adapter;

    DeviceRowClickListener(DeviceChooseAdapter.DeviceViewHolder holder, DeviceChooseAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (holder.checkBox.isChecked()) {
            holder.checkBox.setChecked(false);
        } else {
            holder.checkBox.setChecked(true);
        }
    }
}
