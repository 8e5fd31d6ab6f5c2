/*
 * Runs when the user confirms the password-changed dialog: it pops the back stack of the reset
 * screen's activity and shows a LoginFragment filled with the username and new password taken from
 * the fragment.
 */
package com.lanrimex.android.login;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentManager;

import com.lanrimex.android.R;

class PasswordChangedDialogListener implements DialogInterface.OnClickListener {
    final ChangePasswordCallback callback;

    PasswordChangedDialogListener(ChangePasswordCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Both the manager and the fields come through the callback's fragment, so that fragment
        // must still be attached to its activity here.
        FragmentManager manager = callback.resetFragment.getActivity().getSupportFragmentManager();

        // Clear the back stack before showing the login screen
        for (int i = 0; i < manager.getBackStackEntryCount(); i++) {
            manager.popBackStack();
        }
        // The new password is passed on so the login screen can start with the credentials just
        // set.
        LoginFragment loginFragment = LoginFragment.newInstance(callback.resetFragment.username, callback.resetFragment.newPassword);
        ((UserStartActivity) callback.resetFragment.activity).replaceFragment(loginFragment, R.id.start_frame, false);
    }
}
