package com.lanrimex.android.main.detail.linkage;

import android.view.View;

/**
 * Passes the bound adapter position to the item action listener.
 */
class ItemActionClickListener implements View.OnClickListener {
    final LinkageDetailAdapter adapter;
    final int position;

    ItemActionClickListener(LinkageDetailAdapter linkageDetailAdapter, int i) {
        adapter = linkageDetailAdapter;
        position = i;
    }

    @Override
    public void onClick(View view) {
        adapter.itemActionListener.onItemAction(position);
    }
}
