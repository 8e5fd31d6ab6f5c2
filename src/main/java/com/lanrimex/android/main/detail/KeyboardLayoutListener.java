/*
 * Watches layout passes of the price setting screen to tell when the soft keyboard closes, and
 * checks the static unit price at that moment. A keyboard taller than 100 pixels sets
 * priceChanged. The first pass after the keyboard shrinks back clears the flag and checks the
 * price once, so each keyboard session gives at most one message.
 */
package com.lanrimex.android.main.detail;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

import com.lanrimex.android.R;
import com.lanrimex.android.util.AppUtils;

class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final PowerPriceSettingActivity activity;

    KeyboardLayoutListener(PowerPriceSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        Rect visibleFrame = new Rect();
        activity.priceEdit.getWindowVisibleDisplayFrame(visibleFrame);
        int rootHeight = activity.priceEdit.getRootView().getHeight();
        // Keyboard height is the root height minus the visible frame. With a 1920 root and a frame
        // from 72 to 1100 it is 892, so the keyboard counts as up; with a frame from 72 to 1920 it
        // is 72, so it counts as down.
        int keyboardHeight = rootHeight - (visibleFrame.bottom - visibleFrame.top);
        if (keyboardHeight > 100) {
            activity.priceChanged = true;
        } else if (activity.priceChanged) { // keyboard is down
            activity.priceChanged = false;
            // only for static mode
            if (activity.typeRadioGroup.getCheckedRadioButtonId() == R.id.radio_static_price) {
                final String price = activity.powerPricing.getUnitPrice();
                if (price == null || price.isEmpty()) {
                    activity.showMessage(R.string.null_price_title, R.string.null_price_message);
                } else {
                    // A parsed price below 1.0E-7, such as 0, is reported as invalid.
                    if (AppUtils.parsePrice(activity, price) < 1.0E-7) {
                        activity.showMessage(R.string.invalid_price_title,
                                R.string.invalid_price_message);
                    } else {
                        // Stores the price with a comma turned into a dot, so 0,25 becomes 0.25,
                        // then moves the cursor to the end of the field.
                        activity.powerPricing.setUnitPrice(price.replace(",", "."));
                        activity.priceEdit.setSelection(activity.priceEdit.getText().length());
                    }
                }
            }
        }
    }

}
