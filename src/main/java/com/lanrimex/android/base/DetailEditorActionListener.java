/*
 * Handles editor actions for DetailBaseActivity's device name field. On the IME GO action it
 * clears that field's focus, hides the keyboard and consumes the event; any other action returns
 * false so the default handling still runs.
 */
package com.lanrimex.android.base;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.lanrimex.android.util.AppUtils;

class DetailEditorActionListener implements TextView.OnEditorActionListener {

    final DetailBaseActivity activity;

    DetailEditorActionListener(DetailBaseActivity activity) {
        this.activity = activity;
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_GO) {
            activity.deviceNameView.clearFocus();
            AppUtils.hideKeyboard(activity);
            return true;
        }
        return false;
    }
}
