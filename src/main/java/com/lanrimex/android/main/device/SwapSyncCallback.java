/*
 * Handles the server reply to a device reorder. On either kind of failure it swaps the two
 * positions back in the device list and in the adapter's labels, undoing the drag move. On success
 * it sets every device's order number to its list index, saves each device, and redraws the list.
 */
package com.lanrimex.android.main.device;

import com.lanrimex.android.api.ApiCallback;
import com.lanrimex.android.model.THResult;

import java.util.Collections;

class SwapSyncCallback implements ApiCallback<THResult> {
    final DeviceListFragment fragment;
    final int fromPosition;
    final int toPosition;
    SwapSyncCallback(DeviceListFragment fragment, int from, int to) {
        this.fragment = fragment;
        this.fromPosition = from;
        this.toPosition = to;
    }
    @Override
    public void onFailure(THResult result) {
        Collections.swap(fragment.devices, fromPosition, toPosition);
        fragment.adapter.notifyItemMoved(fromPosition, toPosition);
        fragment.adapter.swapItems(fromPosition, toPosition);
    }
    @Override
    public void onSuccess(THResult result) {
        // For example, the device now at index 2 is saved with order number "2", whatever its
        // number was before.
        for (int i = 0; i < fragment.devices.size(); i++) {
            fragment.devices.get(i).setOrderNo(String.valueOf(i));
            fragment.devices.get(i).save();
        }
        fragment.adapter.notifyDataSetChanged();
    }
    @Override
    public void onFailure(String error) {
        Collections.swap(fragment.devices, fromPosition, toPosition);
        fragment.adapter.notifyItemMoved(fromPosition, toPosition);
        fragment.adapter.swapItems(fromPosition, toPosition);
    }
    @Override
    public void onStart() {
    }
}
