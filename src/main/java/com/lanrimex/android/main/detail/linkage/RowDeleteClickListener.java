/*
 * Forwards a delete tap on a linkage row to the adapter's rowDeleteListener, using the position
 * fixed when this listener was created at bind time.
 */
package com.lanrimex.android.main.detail.linkage;

import android.view.View;

/**
 * Passes the bound adapter position to the row delete listener.
 */
class RowDeleteClickListener implements View.OnClickListener {
    final LinkageDetailAdapter adapter;
    final int position;

    RowDeleteClickListener(LinkageDetailAdapter linkageDetailAdapter, int position) {
        adapter = linkageDetailAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.rowDeleteListener.onRowDelete(position);
    }
}
