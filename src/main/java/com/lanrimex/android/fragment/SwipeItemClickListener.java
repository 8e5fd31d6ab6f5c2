/*
 * Handles taps on the swipe menu items that SwipeMenuBuilder adds. A tap on delete becomes a
 * delete request for that row's adapter position.
 */
package com.lanrimex.android.fragment;

import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

class SwipeItemClickListener implements OnSwipeMenuItemClickListener {

    final MessageFragment fragment;

    SwipeItemClickListener(MessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(Closeable closeable, int adapterPosition,
            int menuPosition, int direction) {
        // The open menu closes on every tap, whichever item was hit.
        closeable.smoothCloseMenu();
        // The right-hand swipe menu's item 1 is the delete button (0 is a spacer)
        if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION && menuPosition == 1) {
            fragment.deleteMessage(adapterPosition);
        }
    }
}
