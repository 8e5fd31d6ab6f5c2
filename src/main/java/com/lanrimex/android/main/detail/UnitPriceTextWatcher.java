/*
 * Checks the static unit price as it is typed. When the text is unusable it marks the price layout
 * red and clears the stored price; otherwise it stores the text.
 */
package com.lanrimex.android.main.detail;

import android.text.Editable;
import android.text.TextWatcher;

import com.lanrimex.android.R;
import com.lanrimex.android.util.AppUtils;

class UnitPriceTextWatcher implements TextWatcher {

    final PowerPriceSettingActivity activity;

    UnitPriceTextWatcher(PowerPriceSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Mixed separators or more than one separator make the price invalid
        boolean hasInvalidPrice = editable.toString().contains(".")
                && editable.toString().contains(",")
                || editable.toString().split("\\.").length > 2
                || editable.toString().split(",").length > 2;
        // Empty text or a leading dot also counts as unusable. The stored price becomes null,
        // which the keyboard listener reports as a missing price.
        if (hasInvalidPrice || editable.toString().isEmpty() ||
                editable.toString().startsWith(".")) {
            activity.staticPriceLayout.setBackgroundDrawable(
                    activity.getResources().getDrawable(R.drawable.rectangle_red_line_white_bg));
            activity.powerPricing.setUnitPrice(null);
        } else {
            // Text that parses below 1.0E-7, such as "0", is stored as typed and the border is
            // left as it was. A usable price is stored with a comma turned into a dot, so "1,5"
            // becomes "1.5", and the red border is cleared.
            if (AppUtils.parsePrice(activity, editable.toString()) < 1.0E-7) {
                activity.powerPricing.setUnitPrice(editable.toString());
            } else {
                activity.powerPricing.setUnitPrice(editable.toString().replace(",", "."));
                activity.staticPriceLayout.setBackgroundColor(
                        activity.getResources().getColor(R.color.transparent));
            }
        }
    }

}
