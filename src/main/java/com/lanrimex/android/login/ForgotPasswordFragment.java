/*
 * Shows the forgot-password screen: an email field with suggestions from saved email history, a
 * send-code button and a back link. On a send-code click, the raw text is checked against the
 * platform email pattern. A valid address goes to UserApi with a SendCodeCallback, which later
 * moves the host to the reset-password screen. An invalid address gets an error dialog instead.
 * Clicks on all three controls come back to onClick through BaseFragment.
 */
package com.lanrimex.android.login;

import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.lanrimex.android.R;
import com.lanrimex.android.api.UserApi;
import com.lanrimex.android.base.BaseFragment;
import com.lanrimex.android.util.DialogHelper;
import com.lanrimex.android.util.PreferenceStore;
import com.lanrimex.android.widget.GothamAutoCompleteTextView;
import com.lanrimex.android.widget.GothamButton;
import com.lanrimex.android.widget.GothamTextView;

import java.util.ArrayList;
import java.util.List;

public class ForgotPasswordFragment extends BaseFragment {

    private GothamAutoCompleteTextView emailInput;
    /**
     * Package-private so EmailEditorActionListener can click it when the keyboard's Go action is
     * pressed.
     */
    GothamButton sendCodeButton;
    private GothamTextView backLoginView;
    private ImageView dropdownToggle;
    String email;
    /**
     * Read by SendCodeCallback to swap in the reset-password fragment.
     */
    UserStartActivity userStartActivity;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forgot, null);

        // The cast assumes the hosting activity is a UserStartActivity.
        userStartActivity = (UserStartActivity)activity;
        emailInput = (GothamAutoCompleteTextView)view.findViewById(R.id.et_user_email);
        sendCodeButton = (GothamButton) view.findViewById(R.id.btn_send_code);
        backLoginView = (GothamTextView) view.findViewById(R.id.tv_back_login);
        dropdownToggle = (ImageView)view.findViewById(R.id.iv_show_before);

        List<String> arrayList = new ArrayList<>();
        // On an empty history, split returns one empty string, and the loop adds it as a
        // suggestion as is.
        String[] emails = PreferenceStore.getEmailHistory(activity).split(",");

        for (String email : emails) {
            arrayList.add(0, email);
        }

        ArrayAdapter adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_dropdown_item_1line, arrayList);

        emailInput.setAdapter(adapter);

        return view;
    }

    @Override
    public void initViews() {
        sendCodeButton.setOnClickListener(this);
        backLoginView.setOnClickListener(this);
        email = emailInput.getText().toString().trim();

        dropdownToggle.setOnClickListener(this);

        emailInput.setOnEditorActionListener(new EmailEditorActionListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send_code:
                // The text is not trimmed, so a trailing space makes the pattern match fail.
                final String email = emailInput.getText().toString();
                if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    sendVerificationCode(email);
                }else{
                    DialogHelper.showMessageResId(activity, R.string.invalid_email_message);
                }
                break;
            case R.id.tv_back_login:
                activity.onBackPressed();
                break;
            case R.id.iv_show_before:
                emailInput.showDropDown();
                break;
        }
    }

    private void sendVerificationCode(String email){
        UserApi api = new UserApi(activity);
        // The email is handed to the callback so the reset-password fragment can be built for that
        // address.
        api.sendResetPasswordCaptcha(email, new SendCodeCallback(this, email));
    }

}
