/*
 * Change-password form: on save it checks the three inputs locally. If they pass, it sends the
 * stored username with the old and new password to UserApi, together with a
 * ChangePasswordCallback. The inputs and newPassword are package-visible because that callback
 * clears the fields and saves newPassword after success.
 */
package com.lanrimex.android.fragment;

import android.view.View;

import com.lanrimex.android.R;
import com.lanrimex.android.api.UserApi;
import com.lanrimex.android.base.TitleBaseFragment;
import com.lanrimex.android.util.AppUtils;
import com.lanrimex.android.util.DialogHelper;
import com.lanrimex.android.util.PreferenceStore;
import com.lanrimex.android.widget.GothamEditText;

public class ChangePasswordFragment extends TitleBaseFragment {
    private String confirmPassword;
    GothamEditText confirmPasswordInput;
    GothamEditText newPasswordInput;
    String newPassword;
    GothamEditText originalPasswordInput;
    private String originalPassword;

    @Override
    public void onClick(View view) {
        // The base handler runs first for every click; only btn_save then triggers validation.
        super.onClick(view);
        if (view.getId() == R.id.btn_save && validateInput()) {
            submitPasswordChange();
        }
    }

    private void submitPasswordChange() {
        if (AppUtils.isValidInput(this.activity, this.newPassword)) {
            new UserApi(this.activity).changePassword(PreferenceStore.getUsername(this.activity), this.originalPassword, this.newPassword, new ChangePasswordCallback(this));
        }
    }

    /**
     * Reads all three fields. Returns true only when the old password equals the stored one, and
     * the new password is non-empty, matches the confirmation, has at least 8 characters and
     * contains both a digit and a letter. Each failure shows a message and returns false.
     */
    private boolean validateInput() {
        this.originalPassword = this.originalPasswordInput.getText().toString();
        this.newPassword = this.newPasswordInput.getText().toString();
        this.confirmPassword = this.confirmPasswordInput.getText().toString();
        if (!this.originalPassword.equals(PreferenceStore.getPassword(this.activity))) {
            DialogHelper.showMessageResId(this.activity, R.string.incorrect_password);
            return false;
        } else if (this.newPassword.isEmpty() || this.confirmPassword.isEmpty()) {
            DialogHelper.showMessageResId(this.activity, R.string.least_password_message);
            return false;
        } else if (!this.newPassword.equals(this.confirmPassword)) {
            DialogHelper.showMessageResId(this.activity, R.string.not_same_password_message);
            return false;
        } else if (this.newPassword.length() < 8) {
            DialogHelper.showMessageResId(this.activity, R.string.least_password_message);
            return false;
        } else if (this.newPassword.matches(".*\\d.*") && this.newPassword.toLowerCase().matches(".*[a-z].*")) {
            return true;
        } else {
            DialogHelper.showMessageResId(this.activity, R.string.least_password_message);
            return false;
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        this.titleView.setText(R.string.change_password);
        this.originalPasswordInput = (GothamEditText) this.rootView.findViewById(R.id.et_original_password);
        this.newPasswordInput = (GothamEditText) this.rootView.findViewById(R.id.et_new_password);
        this.confirmPasswordInput = (GothamEditText) this.rootView.findViewById(R.id.et_confirm_password);
        this.rootView.findViewById(R.id.btn_save).setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_change_password;
    }
}
