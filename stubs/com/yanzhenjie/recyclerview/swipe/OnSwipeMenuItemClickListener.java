package com.yanzhenjie.recyclerview.swipe;

/**
 * Replacement for the swipe-list library (no registry serves it): a tap on a swipe-menu button.
 * direction is SwipeMenuRecyclerView.RIGHT_DIRECTION (-1) or LEFT_DIRECTION (1).
 */
public interface OnSwipeMenuItemClickListener {
    void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction);
}
