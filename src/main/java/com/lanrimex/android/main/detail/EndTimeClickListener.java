/*
 * Opens the end-time picker for the row this holder shows. The position is read from the holder
 * when the row is tapped, not when it is bound, so it follows the row after the list changes.
 */
package com.lanrimex.android.main.detail;

import android.view.View;

class EndTimeClickListener implements View.OnClickListener {

    final PowerPricingAdapter.PowerPricingViewHolder viewHolder;
    final PowerPricingAdapter adapter;

    EndTimeClickListener(PowerPricingAdapter adapter, PowerPricingAdapter.PowerPricingViewHolder viewHolder) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onClick(View view) {
        adapter.showTimePicker(PowerPricingAdapter.END_TYPE, viewHolder.getAdapterPosition());
    }

}
