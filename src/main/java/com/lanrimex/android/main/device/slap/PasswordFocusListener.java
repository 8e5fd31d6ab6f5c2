package com.lanrimex.android.main.device.slap;

import android.view.View;

/**
 * Puts the cursor after the password when the field gets the focus.
 */
class PasswordFocusListener implements View.OnFocusChangeListener {
    final APWifiActivity activity;

    PasswordFocusListener(APWifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Places the cursor after the existing text, so typing appends to the password.
            activity.passwordView.setSelection(activity.passwordView.getText().length());
        }
    }
}
