package com.lanrimex.android.main.detail.linkage;

import android.view.View;

/**
 * Passes the bound adapter position to the remover; it does not read the row's current position.
 */
class ExecuteRemoveClickListener implements View.OnClickListener {
    final LinkageDetailAdapter adapter;
    final int position;

    ExecuteRemoveClickListener(LinkageDetailAdapter linkageDetailAdapter, int i) {
        adapter = linkageDetailAdapter;
        position = i;
    }

    @Override
    public void onClick(View view) {
        adapter.executeRemover.removeExecuteAt(position);
    }
}
