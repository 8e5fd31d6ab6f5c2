/*
 * Dismisses the dialog whose button it handles and leaves the pricing data untouched; the time
 * picker uses it as its cancel button.
 */
package com.lanrimex.android.main.detail;

import android.content.DialogInterface;

class CancelDismissListener implements DialogInterface.OnClickListener {

    final PowerPricingAdapter adapter;

    CancelDismissListener(PowerPricingAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
