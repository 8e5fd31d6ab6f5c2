/*
 * Handles drag reordering in the group list. Each accepted move swaps the same two positions in
 * the fragment's groups list and in its adapter, notifies the view, stamps lastUpdateTime and
 * queues a delayed message. Swipe dismissal is ignored.
 */
package com.lanrimex.android.main.group;

import android.os.Message;

import com.lanrimex.android.base.ListBaseFragment;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;

import java.util.Collections;

class GroupMoveListener implements OnItemMoveListener {
    final GroupListFragment fragment;

    @Override
    public void onItemDismiss(int position) {
    }

    GroupMoveListener(GroupListFragment groupListFragment) {
        this.fragment = groupListFragment;
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Returning false refuses the move when either position is outside the groups list.
        if (fromPosition >= this.fragment.groups.size() || toPosition >= this.fragment.groups.size()) {
            return false;
        }
        Collections.swap(this.fragment.groups, fromPosition, toPosition);
        this.fragment.adapter.swapItems(fromPosition, toPosition);
        this.fragment.adapter.notifyItemMoved(fromPosition, toPosition);
        this.fragment.lastUpdateTime = System.currentTimeMillis();
        // The new order is sent to the server after a short delay by the fragment's handler
        Message message = this.fragment.handler.obtainMessage();
        // what, arg1 and arg2 carry a message code and both positions to the fragment's handler.
        message.what = 2;
        message.arg1 = fromPosition;
        message.arg2 = toPosition;
        this.fragment.handler.sendMessageDelayed(message, ListBaseFragment.DELAY_MS);
        return true;
    }
}
