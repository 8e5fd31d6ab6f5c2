/*
 * Closes the dialog it is attached to when its button is clicked, and changes no other state.
 */
package com.lanrimex.android.main.detail.linkage;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final LinkageDetailActivity activity;

    CancelDialogListener(LinkageDetailActivity linkageDetailActivity) {
        activity = linkageDetailActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
