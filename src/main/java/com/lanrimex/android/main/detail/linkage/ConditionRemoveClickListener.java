package com.lanrimex.android.main.detail.linkage;

import android.view.View;

/**
 * Passes the bound adapter position to the condition remover.
 */
class ConditionRemoveClickListener implements View.OnClickListener {
    final int position;
    final LinkageDetailAdapter adapter;

    ConditionRemoveClickListener(LinkageDetailAdapter linkageDetailAdapter, int i) {
        adapter = linkageDetailAdapter;
        position = i;
    }

    @Override
    public void onClick(View view) {
        adapter.conditionRemover.removeConditionAt(position);
    }
}
