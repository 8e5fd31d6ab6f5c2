/*
 * Forwards a SwipeRefreshLayout refresh gesture to the owning ListBaseFragment's abstract
 * onRefresh.
 */
package com.lanrimex.android.base;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

class OnRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    final ListBaseFragment owner;

    OnRefreshListener(ListBaseFragment owner) {
        this.owner = owner;

    }

    @Override
    public void onRefresh() {
        owner.onRefresh();
    }
}
