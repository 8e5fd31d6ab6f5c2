/*
 * Copies the text of one tariff row's price field into that row's PowerPricingItem each time the
 * text changes. Invalid text marks the field red and clears the stored price. Text that parses to
 * zero or less is stored unchanged, and a positive price is stored with a dot as the decimal mark.
 */
package com.lanrimex.android.main.detail;

import android.text.Editable;
import android.text.TextWatcher;

import com.lanrimex.android.R;
import com.lanrimex.android.util.AppUtils;

class PriceTextWatcher implements TextWatcher {
    final PowerPricingAdapter adapter;
    final PowerPricingAdapter.PowerPricingViewHolder holder;

    PriceTextWatcher(PowerPricingAdapter adapter, PowerPricingAdapter.PowerPricingViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Guards against a position past the end of the list after rows have been removed, and
        // against a row that has no position while the list is refreshed.
        if(holder.getAdapterPosition() >= 0 && holder.getAdapterPosition() < adapter.powerPricing.getPowerPricingItems().size()){
            // split drops trailing empty parts, so "1.2.3" counts as malformed but "1." does not;
            // text containing both a dot and a comma is always malformed.
            boolean malformed = (s.toString().contains(".") && s.toString().contains(","))
                    || s.toString().split("\\.").length > 2
                    || s.toString().split(",").length > 2;
            if(malformed || s.toString().isEmpty() || s.toString().startsWith(".")){
                holder.costEdit.setBackgroundDrawable(adapter.context.getResources().getDrawable(R.drawable.rectangle_red_line_white_bg));
                adapter.powerPricing.getPowerPricingItems().get(holder.getAdapterPosition()).setUnitPrice(null);
            }else {
                // Zero or below keeps the raw text and leaves the background as it was.
                float price = AppUtils.parsePrice(adapter.context, s.toString());
                if(price < 0.0000001){
                    adapter.powerPricing.getPowerPricingItems().get(holder.getAdapterPosition()).setUnitPrice(s.toString());
                }else {
                    // A positive "1,25" is stored as "1.25", and the red border is cleared.
                    adapter.powerPricing.getPowerPricingItems().get(holder.getAdapterPosition()).setUnitPrice(s.toString().replace(",", "."));
                    holder.costEdit.setBackgroundColor(adapter.context.getResources().getColor(R.color.transparent));
                }
            }
        }
    }
}
