package com.lanrimex.android.main.detail.security;

import android.content.DialogInterface;

import com.lanrimex.android.widget.GothamEditText;
import com.lanrimex.android.widget.GothamTextView;

/**
 * Positive-button handler of the rename dialog; the typed name is sent only when it is not blank
 * and differs from the current one.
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
        // The trimmed text is compared and sent; a blank name is not sent.
        String name = nameEditText.getText().toString().trim();
        if (!name.isEmpty() && !expectedName.equals(name)) {
            SecurityComponentsActivity.updateSlaveName(activity, name, deviceNo, nameTextView);
        }

    }
}
