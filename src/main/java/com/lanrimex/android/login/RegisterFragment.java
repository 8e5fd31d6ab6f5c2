/*
 * Registration screen: a register tap copies the three inputs into fields, validates them with
 * dialogs for the first failing rule, and then sends the register request with
 * RegisterCodeCallback. The view is built in createContentView, and the register and back-to-login
 * listeners are attached in initViews. verifyAccount later logs in with the same stored email and
 * password. The terms text opens TermServerActivity.
 */
package com.lanrimex.android.login;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrimex.android.R;
import com.lanrimex.android.api.UserApi;
import com.lanrimex.android.base.BaseFragment;
import com.lanrimex.android.util.AppUtils;
import com.lanrimex.android.util.DialogHelper;
import com.lanrimex.android.widget.GothamAutoCompleteTextView;
import com.lanrimex.android.widget.GothamButton;
import com.lanrimex.android.widget.GothamEditText;
import com.lanrimex.android.widget.GothamTextView;
import com.lanrimex.android.widget.ToggleableRadioButton;

public class RegisterFragment extends BaseFragment {

    /**
     * Email and password stay package-visible and keep the values from the last register tap,
     * which verifyAccount sends again.
     */
    String email;
    String password;
    private String confirmPassword;

    private GothamAutoCompleteTextView emailInput;
    private GothamButton registerButton;
    private GothamEditText passwordInput;
    private GothamEditText confirmPasswordInput;
    private ToggleableRadioButton agreeTermsRadio;

    private GothamTextView backLoginText;

    /**
     * Runs only after validateInputs has passed, and sends the request only when AppUtils also
     * accepts the input.
     */
    private void submitRegistration() {
        if (AppUtils.isValidInput(activity, email) || AppUtils.isValidInput(activity, password)) {
            new UserApi(activity).register(email, password, new RegisterCodeCallback(this));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_register:
                // The inputs are read on every tap, so an edited field replaces the earlier value
                // before validation.
                email = emailInput.getText().toString();
                password = passwordInput.getText().toString();
                confirmPassword = confirmPasswordInput.getText().toString();
                if (validateInputs()) {
                    submitRegistration();
                }
                break;
            case R.id.tv_back_login:
                activity.onBackPressed();
                break;
            case R.id.tv_terms_services:
                startActivity(new Intent(activity, TermServerActivity.class));
                break;
        }
    }

    /**
     * The checks run in a fixed order and stop at the first failure, so the user sees a single
     * message, for example the email message before any password one. Several password rules share
     * least_password_message.
     */
    private boolean validateInputs() {
        if (email == null || email.isEmpty()) {
            DialogHelper.showMessageResId(activity, R.string.invalid_email_message);
            return false;
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            DialogHelper.showMessageResId(activity, R.string.invalid_email_message);
            return false;
        }
        // toString of the field text is never null, so only emptiness needs checking here.
        if (password.isEmpty()) {
            DialogHelper.showMessageResId(activity, R.string.least_password_message);
            return false;
        }
        if (confirmPassword.isEmpty()) {
            DialogHelper.showMessageResId(activity, R.string.least_password_message);
            return false;
        }
        if (!password.equals(confirmPassword)) {
            DialogHelper.showMessageResId(activity, R.string.not_same_password_message);
            return false;
        }
        if (password.length() < 8) {
            DialogHelper.showMessageResId(activity, R.string.least_password_message);
            return false;
        }
        // Needs at least one digit and one letter. Lowercasing lets capitals count, so "ABCDEFG1"
        // passes, while "abcdefgh" fails because it has no digit.
        if (!password.matches(".*\\d.*") || !password.toLowerCase().matches(".*[a-z].*")) {
            DialogHelper.showMessageResId(activity, R.string.least_password_message);
            return false;
        }
        // The terms agreement is checked last, after every field rule has passed.
        if (!agreeTermsRadio.isChecked()) {
            DialogHelper.showMessageResId(activity, R.string.agree_terms_message);
            return false;
        }
        return true;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both password fields get the Gotham Book font from the app assets, set in code.
        View view = inflater.inflate(R.layout.fragment_register, null);

        emailInput = view.findViewById(R.id.et_user_email);
        passwordInput = view.findViewById(R.id.et_user_password);
        confirmPasswordInput = view.findViewById(R.id.et_confirm_password);
        passwordInput.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Gotham_Book.ttf"));
        confirmPasswordInput.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Gotham_Book.ttf"));
        registerButton = view.findViewById(R.id.btn_register);
        backLoginText = view.findViewById(R.id.tv_back_login);
        agreeTermsRadio = view.findViewById(R.id.rb_agree);

        // Only the terms link gets its listener here; the other two are set in initViews.
        view.findViewById(R.id.tv_terms_services).setOnClickListener(this);

        return view;
    }

    @Override
    public void initViews() {
        registerButton.setOnClickListener(this);
        backLoginText.setOnClickListener(this);
    }

    /**
     * Uses the email and password stored at the last register tap, so it depends on onClick having
     * filled them.
     */
    final void verifyAccount() {
        new UserApi(activity).loginWithDefaultZone(email, password, new RegisterResultCallback(this));
    }
}
