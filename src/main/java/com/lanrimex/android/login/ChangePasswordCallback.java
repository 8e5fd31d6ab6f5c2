/*
 * Handles the reply to the reset request that ResetPasswordFragment sends: on success it shows a
 * confirmation dialog whose button leads back to login, while start and failure events do nothing
 * here.
 */
package com.lanrimex.android.login;

import com.lanrimex.android.R;
import com.lanrimex.android.api.ApiCallback;
import com.lanrimex.android.model.THResult;
import com.lanrimex.android.util.DialogHelper;

class ChangePasswordCallback implements ApiCallback<THResult> {
    /**
     * Read for its activity, entered username and new password by this callback and by the dialog
     * listener.
     */
    final ResetPasswordFragment resetFragment;

    ChangePasswordCallback(ResetPasswordFragment fragment) {
        this.resetFragment = fragment;
    }

    @Override
    public void onSuccess(THResult result) {
        // The listener gets this callback so it can reach the fragment when the user confirms.
        DialogHelper.showMessageWithListener(resetFragment.activity, R.string.change_password_success, new PasswordChangedDialogListener(this));
    }

    @Override
    public void onFailure(THResult errorInfo) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFailure(String message) {
    }
}
