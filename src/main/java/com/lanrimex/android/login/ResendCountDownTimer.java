/*
 * Drives the resend button of ResetPasswordFragment: while it runs, the button shows the whole
 * seconds left, and when it ends the button shows its send-again label and becomes clickable
 * again.
 */
package com.lanrimex.android.login;

import android.os.CountDownTimer;

import com.lanrimex.android.R;

class ResendCountDownTimer extends CountDownTimer {
    final ResetPasswordFragment resetFragment;

    ResendCountDownTimer(ResetPasswordFragment fragment, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.resetFragment = fragment;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division drops the fraction, for example 59500 ms left shows "59".
        resetFragment.sendAgainButton.setText(String.valueOf(millisUntilFinished / 1000));
    }

    @Override
    public void onFinish() {
        // After onFinish the button is re-enabled, and startCountdown disables it again for the
        // next run.
        cancel();
        resetFragment.sendAgainButton.setText(R.string.send_again);
        resetFragment.sendAgainButton.setEnabled(true);
    }
}
