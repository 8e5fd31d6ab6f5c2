package com.lanrimex.android.main.group;

import android.widget.CompoundButton;

import com.lanrimex.android.model.device.Device;

/**
 * Turns a checkbox toggle into a select or unselect on the adapter, keyed by the holder's current
 * position.
 */
class DeviceCheckListener implements CompoundButton.OnCheckedChangeListener {

    final DeviceChooseAdapter adapter;
    final DeviceChooseAdapter.DeviceViewHolder holder;

    DeviceCheckListener(DeviceChooseAdapter adapter, DeviceChooseAdapter.DeviceViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The adapter position is read at event time, because the holder may have been rebound to
        // another row.
        int pos = holder.getAdapterPosition();
        Device device = adapter.devices.get(pos);
        if (isChecked) {
            adapter.selectDevice(pos, device);
        } else {
            adapter.unselectDevice(pos, device);
        }
    }
}
