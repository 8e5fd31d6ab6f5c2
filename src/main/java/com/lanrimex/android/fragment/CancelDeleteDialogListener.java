/*
 * Negative button of the delete-account password dialog: it only dismisses the dialog, so no
 * request is sent.
 */
package com.lanrimex.android.fragment;

import android.content.DialogInterface;

class CancelDeleteDialogListener implements DialogInterface.OnClickListener {
    final UserInfoFragment fragment;

    CancelDeleteDialogListener(UserInfoFragment userInfoFragment) {
        this.fragment = userInfoFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
