package com.lanrimex.android.main.detail.security;

import android.content.DialogInterface;

import com.lanrimex.android.widget.GothamEditText;
import com.lanrimex.android.widget.GothamTextView;

/**
 * Positive-button handler of the rename dialog; the typed name is sent only when it differs from
 * the current one.
 */
class SecurityRenameListener implements DialogInterface.OnClickListener {
    final SecurityComponentsActivity activity;
    final String expectedName;
    final GothamEditText nameEditText;
    final String deviceNo;
    final GothamTextView nameTextView;

    SecurityRenameListener(SecurityComponentsActivity activity, String expectedName, GothamEditText nameEditText, String deviceNo, GothamTextView nameTextView) {
        this.activity = activity;
        this.expectedName = expectedName;
        this.nameEditText = nameEditText;
        this.deviceNo = deviceNo;
        this.nameTextView = nameTextView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The comparison trims the input, but the untrimmed text is what gets sent, so surrounding
        // spaces reach the update.
        if (!expectedName.equals(nameEditText.getText().toString().trim())) {
            SecurityComponentsActivity.updateSlaveName(activity, nameEditText.getText().toString(), deviceNo, nameTextView);
        }

    }
}
