package com.yanzhenjie.recyclerview.swipe.touch;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Replacement for the swipe-list library (no registry serves it): a row's drag state changed
 * (ItemTouchHelper's ACTION_STATE_* values: 0 idle, 2 dragging).
 */
public interface OnItemStateChangedListener {
    void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState);
}
