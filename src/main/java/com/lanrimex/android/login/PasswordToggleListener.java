/*
 * Shows or masks the login password as the checkbox toggles. A checked box switches the field to
 * plain text; an unchecked one sets the password variation again.
 */
package com.lanrimex.android.login;

import android.text.InputType;
import android.widget.CompoundButton;

class PasswordToggleListener implements CompoundButton.OnCheckedChangeListener{

    final LoginFragment fragment;

    PasswordToggleListener(final LoginFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            fragment.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            fragment.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // The cursor is moved to the end of the text so typing continues there after the input
        // type change.
        fragment.passwordInput.setSelection(fragment.passwordInput.getText().length());
    }
}
