/*
 * Tells a ListBaseFragment's SwipeRefreshLayout that its child can still scroll up while a list
 * item is being dragged, which keeps a pull-to-refresh from starting mid-drag.
 */
package com.lanrimex.android.base;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

class ChildScrollUpCallback implements SwipeRefreshLayout.OnChildScrollUpCallback {

    final ListBaseFragment owner;

    ChildScrollUpCallback(ListBaseFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean canChildScrollUp(SwipeRefreshLayout parent, @Nullable View child) {
        return owner.itemDragging;
    }
}
