/*
 * Pressing the keyboard's Go action in the email field clicks the send-code button, so the
 * keyboard submits the same way a tap does.
 */
package com.lanrimex.android.login;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class EmailEditorActionListener implements TextView.OnEditorActionListener{

    final ForgotPasswordFragment fragment;

    EmailEditorActionListener(final ForgotPasswordFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning true tells the framework the action was handled; any other action returns
        // false and gets the default handling.
        if(actionId == EditorInfo.IME_ACTION_GO){
            fragment.sendCodeButton.performClick();
            return true;
        }
        return false;
    }
}
