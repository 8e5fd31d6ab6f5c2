package com.lanrimex.android.fragment;

import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;

class SwipeItemClickListener implements OnSwipeMenuItemClickListener {

    final MessageFragment fragment;

    SwipeItemClickListener(MessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(Closeable closeable, int adapterPosition,
            int menuPosition, int direction) {
        // The menu is closed before the delete so the row is not left open while the request runs.
        closeable.smoothCloseMenu();
        // -1: the right-hand swipe menu, whose item 1 is the delete button (0 is a spacer)
        if (direction == -1 && menuPosition == 1) {
            fragment.deleteMessage(adapterPosition);
        }
    }
}
