/*
 * Handles the reset-password code request made by ForgotPasswordFragment. A success shows a toast
 * and replaces the start frame with a reset-password fragment for the same email. A failure result
 * is only logged.
 */
package com.lanrimex.android.login;

import android.util.Log;
import android.widget.Toast;

import com.lanrimex.android.R;
import com.lanrimex.android.api.ApiCallback;
import com.lanrimex.android.model.THResult;

class SendCodeCallback implements ApiCallback<THResult>{

    final ForgotPasswordFragment fragment;
    /**
     * Kept from the request so the reset-password fragment targets the address the code was sent
     * to.
     */
    final String email;

    SendCodeCallback(final ForgotPasswordFragment fragment, final String email){
        this.fragment = fragment;
        this.email = email;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onFailure(THResult result) {
        Log.d("TAG", "failed");
    }

    @Override
    public void onFailure(String message) {

    }

    @Override
    public void onSuccess(THResult data) {
        Toast.makeText(fragment.activity, R.string.sent_verification_code, Toast.LENGTH_SHORT).show();
        fragment.userStartActivity.replaceFragment(fragment.userStartActivity.newResetPasswordFragment(email), R.id.start_frame);
    }
}
