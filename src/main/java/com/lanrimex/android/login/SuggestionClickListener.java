/*
 * After the user picks an email suggestion, it prepares the form for the password: the email field
 * scrolls to its start and loses focus. The password field is cleared and focused, and the
 * keyboard opens for it.
 */
package com.lanrimex.android.login;

import android.view.View;
import android.widget.AdapterView;

import com.lanrimex.android.util.AppUtils;

class SuggestionClickListener implements AdapterView.OnItemClickListener{

    final LoginFragment fragment;

    SuggestionClickListener(final LoginFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.emailInput.setSelection(0);
        fragment.emailInput.clearFocus();
        // The password is cleared whenever another address is picked.
        fragment.passwordInput.setText("");
        fragment.passwordInput.requestFocus();
        AppUtils.showKeyboard(fragment.activity, fragment.passwordInput);
    }
}
