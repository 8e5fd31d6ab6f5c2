package com.yanzhenjie.recyclerview.swipe.touch;

/**
 * Replacement for the swipe-list library (no registry serves it): a dragged row moved from one
 * position to another, or a row swiped away.
 */
public interface OnItemMoveListener {
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
