/*
 * Validates the name typed into the rename dialog and starts the rename only when it is non-blank,
 * differs from the current name and passes the app's input check. The dialog is dismissed first in
 * every case, and a blank name shows an error message instead.
 */
package com.lanrimex.android.main.detail.linkage;

import android.content.DialogInterface;

import com.lanrimex.android.R;
import com.lanrimex.android.util.AppUtils;
import com.lanrimex.android.util.DialogHelper;
import com.lanrimex.android.widget.GothamEditText;

class RenameDialogListener implements DialogInterface.OnClickListener {
    final GothamEditText nameInput;
    final LinkageDetailActivity activity;

    RenameDialogListener(LinkageDetailActivity linkageDetailActivity, GothamEditText gothamEditText) {
        activity = linkageDetailActivity;
        nameInput = gothamEditText;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        if (nameInput.getText().toString().trim().isEmpty()) {
            DialogHelper.showMessageResId(activity, R.string.empty_name);
        } else if (!activity.linkage.getName().equals(nameInput.getText().toString().trim()) && AppUtils.isValidInput(activity, nameInput.getText())) {
            LinkageDetailActivity.updateLinkageName(activity, nameInput.getText().toString().trim());
        }
    }
}
