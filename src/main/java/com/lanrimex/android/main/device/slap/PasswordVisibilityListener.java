/*
 * Switches the password field between plain and masked text when the checkbox changes. The given
 * TextWatcher is detached while the input type changes and the cursor moves, then attached again,
 * so the watcher sees none of the changes made here.
 */
package com.lanrimex.android.main.device.slap;

import android.text.InputType;
import android.text.TextWatcher;
import android.widget.CompoundButton;

class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {
    private APWifiActivity activity;
    private TextWatcher watcher;

    PasswordVisibilityListener(APWifiActivity activity, TextWatcher watcher) {
        this.activity = activity;
        this.watcher = watcher;
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean showPassword) {
        activity.passwordView.removeTextChangedListener(watcher);
        if (showPassword) {
            activity.passwordView.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            activity.passwordView.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // Puts the cursor after the last character, e.g. at position 8 for an 8-character
        // password.
        activity.passwordView.setSelection(activity.passwordView.getText().length());
        activity.passwordView.addTextChangedListener(watcher);
    }
}
