package com.lanrimex.android.main.detail;

import android.view.View;

/**
 * Opens the picker in start-time mode for the row this holder is bound to right now.
 */
class StartTimeClickListener implements View.OnClickListener{
    final PowerPricingAdapter adapter;
    final PowerPricingAdapter.PowerPricingViewHolder holder;

    StartTimeClickListener(PowerPricingAdapter adapter, PowerPricingAdapter.PowerPricingViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The position is read at click time, so a recycled holder opens the row it shows now; it
        // is NO_POSITION (-1) while a layout is pending.
        adapter.showTimePicker(PowerPricingAdapter.START_TYPE, holder.getAdapterPosition());
    }
}
