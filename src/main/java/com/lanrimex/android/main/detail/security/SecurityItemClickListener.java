/*
 * Per-row click handler made by the adapter. It forwards the position fixed at bind time and the
 * row's name view to the adapter's item listener, and does nothing when none is set.
 */
package com.lanrimex.android.main.detail.security;

import android.view.View;

class SecurityItemClickListener implements View.OnClickListener {
    final SecurityComponentsAdapter adapter;
    final int position;
    final SecurityComponentsAdapter.ViewHolder holder;

    SecurityItemClickListener(SecurityComponentsAdapter adapter, int position, SecurityComponentsAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (adapter.itemClickListener != null) {
            adapter.itemClickListener.onItemClick(position, holder.clickableNameView);
        }
    }
}
