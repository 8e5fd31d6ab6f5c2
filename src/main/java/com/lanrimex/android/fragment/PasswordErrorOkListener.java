/*
 * OK button of the incorrect-password message: it only dismisses the dialog, leaving the account
 * untouched and offering no new password prompt.
 */
package com.lanrimex.android.fragment;

import android.content.DialogInterface;

class PasswordErrorOkListener implements DialogInterface.OnClickListener {
    final PasswordCheckListener listener;

    PasswordErrorOkListener(PasswordCheckListener passwordCheckListener) {
        this.listener = passwordCheckListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
