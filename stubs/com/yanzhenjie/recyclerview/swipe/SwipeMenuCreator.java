package com.yanzhenjie.recyclerview.swipe;

/**
 * Replacement for the swipe-list library (no registry serves it): fills the left and right swipe
 * menus of a row of the given view type.
 */
public interface SwipeMenuCreator {
    void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType);
}
