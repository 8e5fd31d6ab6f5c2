package com.lanrimex.android.main.detail.linkage;

import android.view.View;

/**
 * Passes the bound adapter position to the relation toggle, not the row's current position.
 */
class RelationToggleClickListener implements View.OnClickListener {
    final LinkageDetailAdapter adapter;
    final int position;

    /**
     * The position is fixed at bind time. It points at the wrong row if the list changes before
     * the row is bound again.
     */
    RelationToggleClickListener(LinkageDetailAdapter linkageDetailAdapter, int position) {
        adapter = linkageDetailAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.relationToggleListener.onRelationToggle(position);
    }
}
