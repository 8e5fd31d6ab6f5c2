/*
 * Switches the SmartLink password field between plain text and masked text each time the checkbox
 * changes state.
 */
package com.lanrimex.android.main.device;

import android.graphics.Typeface;
import android.text.InputType;
import android.widget.CompoundButton;

class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {
    final SmartLinkActivity activity;

    PasswordVisibilityListener(SmartLinkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activity.passwordView.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            activity.passwordView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // Setting a password input type changes the field's typeface, so the custom font is
        // applied again on every toggle.
        activity.passwordView.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/Gotham_Book.ttf"));
        // Puts the cursor after the last character, so typing continues at the end of the text.
        activity.passwordView.setSelection(activity.passwordView.getText().length());
    }
}
