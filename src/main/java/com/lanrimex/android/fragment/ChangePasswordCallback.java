/*
 * Handles the server reply to a password change started by ChangePasswordFragment, reading and
 * clearing that fragment's package-visible fields directly.
 */
package com.lanrimex.android.fragment;

import android.widget.Toast;

import com.lanrimex.android.R;
import com.lanrimex.android.api.ApiCallback;
import com.lanrimex.android.model.THResult;
import com.lanrimex.android.util.AppUtils;
import com.lanrimex.android.util.PreferenceStore;

class ChangePasswordCallback implements ApiCallback<THResult> {
    final ChangePasswordFragment fragment;

    ChangePasswordCallback(ChangePasswordFragment changePasswordFragment) {
        this.fragment = changePasswordFragment;
    }

    @Override
    public void onSuccess(THResult result) {
        this.fragment.originalPasswordInput.setText("");
        this.fragment.newPasswordInput.setText("");
        this.fragment.confirmPasswordInput.setText("");
        try {
            // The token value arrives wrapped in quotes, which the regex strips at the two ends
            // only, e.g. "xyz" with its quotes becomes xyz. Any exception while reading or saving
            // skips storing the token and password, but the toast and back navigation below still
            // run.
            String accessToken = result.getBody().get("accessToken").toString().replaceAll("^\"|\"$", "");
            PreferenceStore.saveAccessToken(this.fragment.activity, accessToken);
            // Storing the new password keeps the local old-password check in validateInput in step
            // with the server.
            PreferenceStore.savePassword(this.fragment.activity, this.fragment.newPassword);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppUtils.hideKeyboard(this.fragment.activity);
        Toast.makeText(this.fragment.activity, R.string.change_password_success, Toast.LENGTH_SHORT).show();
        this.fragment.activity.onBackPressed();
    }

    /**
     * Failure and start callbacks do nothing, so the typed passwords stay in the fields.
     */
    @Override
    public void onFailure(THResult result) {
    }

    @Override
    public void onFailure(String message) {
    }

    @Override
    public void onStart() {
    }
}
