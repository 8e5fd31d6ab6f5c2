package com.yanzhenjie.recyclerview.swipe;

/**
 * Replacement for the swipe-list library (no registry serves it): closes an open swipe menu.
 */
public interface Closeable {
    void smoothCloseMenu();
}
