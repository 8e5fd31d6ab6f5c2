/*
 * Applies each drag step to the list and the view at once and stamps lastUpdateTime. It then posts
 * a what-2 message with the step's positions after DELAY_MS, so MoveHandler can tell which message
 * belongs to the last step.
 */
package com.lanrimex.android.main.linkage;

import android.os.Message;

import com.lanrimex.android.base.ListBaseFragment;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;

import java.util.Collections;

class LinkageItemMoveListener implements OnItemMoveListener{

    final LinkageFragment fragment;

    LinkageItemMoveListener(LinkageFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        Collections.swap(fragment.linkages, fromPosition, toPosition);
        fragment.adapter.notifyItemMoved(fromPosition, toPosition);
        // Every move overwrites this stamp, so any earlier message still queued finds less than
        // DELAY_MS elapsed when it arrives.
        fragment.lastUpdateTime = System.currentTimeMillis();
        Message msg = fragment.handler.obtainMessage();
        msg.what = 2;
        msg.arg1 = fromPosition;
        msg.arg2 = toPosition;
        fragment.handler.sendMessageDelayed(msg, ListBaseFragment.DELAY_MS);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {

    }
}
