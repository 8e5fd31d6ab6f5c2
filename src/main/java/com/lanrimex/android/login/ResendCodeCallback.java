package com.lanrimex.android.login;

import android.util.Log;
import android.widget.Toast;

import com.lanrimex.android.R;
import com.lanrimex.android.api.ApiCallback;
import com.lanrimex.android.model.THResult;

/**
 * Result handler for a resend-code request; on success it restarts the resend countdown.
 */
class ResendCodeCallback implements ApiCallback<THResult> {

    final ResetPasswordFragment resetFragment;

    ResendCodeCallback(ResetPasswordFragment fragment) {
        this.resetFragment = fragment;
    }

    @Override
    public void onSuccess(THResult result) {
        Toast.makeText(resetFragment.activity, R.string.sent_verification_code, Toast.LENGTH_SHORT).show();
        // Disables the resend button again for another full countdown, unless the screen was left
        // meanwhile (its timer was cancelled then).
        if (resetFragment.isAdded()) {
            resetFragment.startCountdown();
        }
        Log.d("TAG", "success");
    }

    @Override
    public void onFailure(THResult errorInfo) {
        // A failed send only logs; the button state is left as is.
        Log.d("TAG", "failed");
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFailure(String message) {
    }
}
