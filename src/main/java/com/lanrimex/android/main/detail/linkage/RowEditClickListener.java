package com.lanrimex.android.main.detail.linkage;

import android.view.View;

/**
 * Passes the bound adapter position to the row edit listener.
 */
class RowEditClickListener implements View.OnClickListener {
    final int position;
    final LinkageDetailAdapter adapter;

    /**
     * The position is fixed at bind time. It is stale if the list changes before this row is bound
     * again.
     */
    RowEditClickListener(LinkageDetailAdapter linkageDetailAdapter, int position) {
        adapter = linkageDetailAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.rowEditListener.onRowEdit(position);
    }
}
