package com.lanrimex.android.main.detail;

import android.view.View;

/**
 * Row click handler. It opens the time picker with mode 0 for the clicked row, not a delete
 * action.
 */
class DeleteItemClickListener implements View.OnClickListener{
    final PowerPricingAdapter adapter;
    final PowerPricingAdapter.PowerPricingViewHolder holder;

    DeleteItemClickListener(PowerPricingAdapter adapter, PowerPricingAdapter.PowerPricingViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        adapter.showTimePicker(0, holder.getAdapterPosition());
    }
}
