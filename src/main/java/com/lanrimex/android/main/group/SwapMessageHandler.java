/*
 * Persists a group reorder after a delay. Message 2 carries the from and to positions, and the
 * save runs only once DELAY_MS has passed since the owner's last update.
 */
package com.lanrimex.android.main.group;

import android.os.Handler;
import android.os.Message;

import com.lanrimex.android.base.ListBaseFragment;

class SwapMessageHandler extends Handler {

    final GroupListFragment owner;

    SwapMessageHandler(GroupListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void dispatchMessage(Message msg) {
        // Normal dispatch runs first, so any callback or handleMessage still handles the message.
        super.dispatchMessage(msg);
        if (msg.what == 2) {
            long curTime = System.currentTimeMillis();
            // A message arriving sooner than DELAY_MS after the last update is dropped, so rapid
            // moves lead to fewer saves.
            if (curTime - owner.lastUpdateTime >= ListBaseFragment.DELAY_MS) {
                owner.saveGroupOrder(msg.arg1, msg.arg2);
            }
        }
    }
}
