/*
 * Records in ListBaseFragment.itemDragging whether a list item is being dragged. Any other state,
 * such as idle or swiping, sets it to false, and ChildScrollUpCallback reads the flag.
 */
package com.lanrimex.android.base;

import androidx.recyclerview.widget.RecyclerView;

import com.yanzhenjie.recyclerview.swipe.touch.OnItemStateChangedListener;

class ItemStateListener implements OnItemStateChangedListener {

    final ListBaseFragment owner;

    ItemStateListener(ListBaseFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        owner.itemDragging = actionState == ListBaseFragment.STATE_DRAGGING;
    }
}
