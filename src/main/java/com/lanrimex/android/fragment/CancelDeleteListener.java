/*
 * Cancel button of the final delete confirmation: dismissing the dialog is its only action, so the
 * account is kept.
 */
package com.lanrimex.android.fragment;

import android.content.DialogInterface;

class CancelDeleteListener implements DialogInterface.OnClickListener {
    final PasswordCheckListener listener;

    CancelDeleteListener(PasswordCheckListener passwordCheckListener) {
        this.listener = passwordCheckListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
