/*
 * Finishes a drag reorder of groups after the server reply. On success it writes each group's list
 * index as its order number and saves it. On failure it swaps the two positions back in the list
 * and the adapter.
 */
package com.lanrimex.android.main.group;

import com.lanrimex.android.api.ApiCallback;
import com.lanrimex.android.model.THResult;
import com.lanrimex.android.model.group.DeviceGroup;

import java.util.Collections;

class GroupSwapCallback implements ApiCallback<THResult> {

    final GroupListFragment owner;
    final int fromPosition;
    final int toPosition;

    GroupSwapCallback(GroupListFragment owner, int fromPosition, int toPosition) {
        this.owner = owner;
        this.fromPosition = fromPosition;
        this.toPosition = toPosition;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(THResult result) {
        // Numbers follow the current list order, so after a move the groups get 0, 1, 2, and so
        // on.
        for (int i = 0; i < owner.groups.size(); i++) {
            owner.groups.get(i).setOrderNo(String.valueOf(i));
            owner.groups.get(i).save();
        }
        owner.adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(String error) {
        // Swapping the same two positions again restores the order from before the move.
        Collections.swap(owner.groups, fromPosition, toPosition);
        owner.adapter.notifyItemMoved(fromPosition, toPosition);
        owner.adapter.swapItems(fromPosition, toPosition);
    }

    @Override
    public void onFailure(THResult result) {
        Collections.swap(owner.groups, fromPosition, toPosition);
        owner.adapter.notifyItemMoved(fromPosition, toPosition);
        owner.adapter.swapItems(fromPosition, toPosition);
    }
}
