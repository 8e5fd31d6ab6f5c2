/*
 * Hands the confirming button press of a dialog to the linkage detail activity, which submits the
 * edited linkage through submitLinkage.
 */
package com.lanrimex.android.main.detail.linkage;

import android.content.DialogInterface;

class ConfirmDialogListener implements DialogInterface.OnClickListener {
    final LinkageDetailActivity activity;

    ConfirmDialogListener(LinkageDetailActivity linkageDetailActivity) {
        activity = linkageDetailActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        activity.submitLinkage();
    }
}
