/*
 * Password-reset screen for one username passed in through newInstance. Building the view starts a
 * 60-second countdown that keeps the resend button disabled. A resend tap asks again for a code
 * through ResendCodeCallback. A change tap trims and validates the code and both passwords, then
 * calls resetPassword with ChangePasswordCallback. resetForm stops the timer and clears the fields
 * on leaving the screen and in onDestroy.
 */
package com.lanrimex.android.login;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrimex.android.R;
import com.lanrimex.android.api.UserApi;
import com.lanrimex.android.base.BaseFragment;
import com.lanrimex.android.util.AppUtils;
import com.lanrimex.android.util.DialogHelper;
import com.lanrimex.android.widget.GothamButton;
import com.lanrimex.android.widget.GothamEditText;
import com.lanrimex.android.widget.GothamTextView;

public class ResetPasswordFragment extends BaseFragment {

    /**
     * Null until startCountdown first runs, and reset to null by resetForm so that the next
     * countdown builds a new timer.
     */
    private CountDownTimer countDownTimer;
    /**
     * Package-visible so the callbacks and the dialog listener can read the username and new
     * password.
     */
    String username;
    private String verificationCode;
    String newPassword;
    private String confirmPassword;

    private GothamEditText verificationCodeInput;
    private GothamEditText passwordInput;
    private GothamEditText confirmPasswordInput;

    /**
     * Package-visible because ResendCountDownTimer changes its text and enabled state.
     */
    GothamButton sendAgainButton;
    private GothamButton changeButton;
    private GothamTextView backText;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_send_again:
                resendCode();
                break;
            case R.id.btn_change:
                // All three values are trimmed, so a password typed with spaces around it is
                // checked and sent without them.
                verificationCode = verificationCodeInput.getText().toString().trim();
                newPassword = passwordInput.getText().toString().trim();
                confirmPassword = confirmPasswordInput.getText().toString().trim();
                if (validateInput()) {
                    submitReset();
                }
                break;
            case R.id.tv_back:
                // The form is cleared and the timer stopped before going back, so no tick updates
                // a screen that is leaving.
                resetForm();
                activity.onBackPressed();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Calls resetForm, which uses the input views, so the view must have been created.
        resetForm();
    }

    private void resendCode() {
        // ResendCodeCallback restarts the countdown if the fragment is still attached.
        new UserApi(activity).sendResetPasswordCaptcha(username, new ResendCodeCallback(this));
    }

    /**
     * The username must come from here: createContentView reads it from the arguments.
     */
    public static ResetPasswordFragment newInstance(String username) {
        Bundle args = new Bundle();
        args.putString("username", username);
        ResetPasswordFragment fragment = new ResetPasswordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Safe to call twice: the null check means only the first call cancels the timer.
     */
    private void resetForm() {
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
            this.countDownTimer = null;
        }
        this.verificationCodeInput.setText("");
        this.passwordInput.setText("");
        this.confirmPasswordInput.setText("");
    }

    /**
     * Same password rules as registration, checked in the same order, plus a required verification
     * code first.
     */
    private boolean validateInput() {
        if (this.verificationCode == null || verificationCode.isEmpty()) {
            DialogHelper.showMessageResId(activity, R.string.invalid_verification_code_message);
            return false;
        }
        if (this.newPassword.isEmpty()) {
            DialogHelper.showMessageResId(activity, R.string.least_password_message);
            return false;
        }
        if (this.confirmPassword.isEmpty()) {
            DialogHelper.showMessageResId(activity, R.string.least_password_message);
            return false;
        }
        if (!this.newPassword.equals(confirmPassword)) {
            DialogHelper.showMessageResId(activity, R.string.not_same_password_message);
            return false;
        }
        if (newPassword.length() < 8) {
            DialogHelper.showMessageResId(activity, R.string.least_password_message);
            return false;
        }
        // For example "reset2024" passes, while "12345678" fails for lack of a letter.
        if (!newPassword.matches(".*\\d.*") || !newPassword.toLowerCase().matches(".*[a-z].*")) {
            DialogHelper.showMessageResId(activity, R.string.least_password_message);
            return false;
        }
        return true;
    }

    /**
     * Reuses an existing timer, so repeated calls use the same instance and its 60000 ms span,
     * ticking every 1000 ms.
     */
    final void startCountdown() {
        if (countDownTimer == null) {
            countDownTimer = new ResendCountDownTimer(ResetPasswordFragment.this, 60000, 1000);
        }
        // The button stays disabled until the countdown finishes
        sendAgainButton.setEnabled(false);
        countDownTimer.start();
    }

    private void submitReset() {
        if (AppUtils.isValidInput(activity, newPassword)) {
            new UserApi(activity).resetPassword(username, newPassword, verificationCode, new ChangePasswordCallback(this));
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reset, null);

        // Reads the username here rather than in onCreate, so it is set before any click can use
        // it.
        username = getArguments().getString("username");

        verificationCodeInput = view.findViewById(R.id.et_verification_code);
        passwordInput = view.findViewById(R.id.et_user_password);
        confirmPasswordInput = view.findViewById(R.id.et_confirm_password);
        passwordInput.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Gotham_Book.ttf"));
        confirmPasswordInput.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Gotham_Book.ttf"));
        sendAgainButton = view.findViewById(R.id.btn_send_again);
        changeButton = view.findViewById(R.id.btn_change);
        backText = view.findViewById(R.id.tv_back);
        // Runs as the view is built, so the resend button starts disabled and the first resend is
        // only possible after 60 seconds.
        startCountdown();
        return view;
    }

    @Override
    public void initViews() {
        sendAgainButton.setOnClickListener(this);
        changeButton.setOnClickListener(this);
        backText.setOnClickListener(this);
    }
}
