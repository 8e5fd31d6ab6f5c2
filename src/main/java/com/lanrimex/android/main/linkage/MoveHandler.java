/*
 * Handles the delayed what-2 messages from LinkageItemMoveListener, calling moveLinkage for a
 * message only when lastUpdateTime shows that no move happened after it was posted.
 */
package com.lanrimex.android.main.linkage;

import android.os.Handler;
import android.os.Message;

import com.lanrimex.android.base.ListBaseFragment;

class MoveHandler extends Handler{

    final LinkageFragment fragment;

    MoveHandler(LinkageFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void dispatchMessage(Message msg) {
        super.dispatchMessage(msg);
        if(msg.what == 2){
            long curTime = System.currentTimeMillis();
            // Only send the new order once no further move happened for 800 ms
            if(curTime - fragment.lastUpdateTime >= ListBaseFragment.DELAY_MS){
                // arg1 and arg2 carry the start and end positions of the last drag step.
                fragment.moveLinkage(msg.arg1, msg.arg2);
            }
        }
    }
}
