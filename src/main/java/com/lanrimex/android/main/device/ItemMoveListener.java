/*
 * Handles a drag move by swapping the two devices and their countdown labels together, then
 * posting a message (what = 2) 800 ms later that carries both positions. lastUpdateTime is stamped
 * on every move so that SwapSyncHandler sends a reorder only after moves have paused for 800 ms.
 */
package com.lanrimex.android.main.device;

import android.os.Message;
import android.util.Log;

import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;

import java.util.Collections;

class ItemMoveListener implements OnItemMoveListener {
    final DeviceListFragment fragment;
    ItemMoveListener(DeviceListFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        Log.d(DeviceListFragment.TAG, "from-" + fromPosition + "---to-" + toPosition);
        Collections.swap(fragment.devices, fromPosition, toPosition);
        fragment.adapter.notifyItemMoved(fromPosition, toPosition);
        fragment.adapter.swapItems(fromPosition, toPosition);
        fragment.lastUpdateTime = System.currentTimeMillis();
        Message msg = fragment.handler.obtainMessage();
        msg.what = 2;
        msg.arg1 = fromPosition;
        msg.arg2 = toPosition;
        fragment.handler.sendMessageDelayed(msg, 800L);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
    }
}
