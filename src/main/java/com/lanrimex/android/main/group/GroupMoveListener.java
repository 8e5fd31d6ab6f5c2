package com.lanrimex.android.main.group;

import android.os.Message;

import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;

import java.util.Collections;

/**
 * Reorders the group list on drag and schedules the order to be saved.
 */
class GroupMoveListener implements OnItemMoveListener {
    final GroupListFragment fragment;

    @Override
    public void onItemDismiss(int i) {
    }

    GroupMoveListener(GroupListFragment groupListFragment) {
        this.fragment = groupListFragment;
    }

    @Override
    public boolean onItemMove(int i, int i2) {
        // Positions outside the list refuse the move, so the swap never throws.
        if (i >= this.fragment.groups.size() || i2 >= this.fragment.groups.size()) {
            return false;
        }
        // The backing list, the adapter and the view are updated in this order so all three agree.
        Collections.swap(this.fragment.groups, i, i2);
        this.fragment.adapter.swapItems(i, i2);
        this.fragment.adapter.notifyItemMoved(i, i2);
        // The time of the latest move lets the handler tell whether more moves followed within the
        // delay.
        this.fragment.lastUpdateTime = System.currentTimeMillis();
        // The new order is sent to the server after a short delay by the fragment's handler
        Message obtainMessage = this.fragment.handler.obtainMessage();
        obtainMessage.what = 2;
        obtainMessage.arg1 = i;
        obtainMessage.arg2 = i2;
        this.fragment.handler.sendMessageDelayed(obtainMessage, 800);
        return true;
    }
}
