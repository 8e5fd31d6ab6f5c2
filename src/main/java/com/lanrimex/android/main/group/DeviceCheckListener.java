package com.lanrimex.android.main.group;

import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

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
        // another row; a row not yet laid out again (NO_POSITION) changes nothing and its next bind
        // resets the box.
        int pos = holder.getAdapterPosition();
        if (pos == RecyclerView.NO_POSITION) {
            return;
        }
        Device device = adapter.devices.get(pos);
        if (isChecked) {
            adapter.selectDevice(pos, device);
        } else {
            adapter.unselectDevice(pos, device);
        }
    }
}
