/*
 * Delete button of the final confirmation dialog: it dismisses the dialog, then starts account
 * deletion through the fragment held by the password-check listener.
 */
package com.lanrimex.android.fragment;

import android.content.DialogInterface;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    final PasswordCheckListener listener;

    ConfirmDeleteListener(PasswordCheckListener passwordCheckListener) {
        this.listener = passwordCheckListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        this.listener.fragment.deleteAccount();
    }
}
