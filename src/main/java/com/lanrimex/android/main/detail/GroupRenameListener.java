/*
 * Confirm listener for a rename dialog: it closes the dialog and asks the group detail activity to
 * rename the group only when the entered name differs.
 */
package com.lanrimex.android.main.detail;

import android.content.DialogInterface;

import com.lanrimex.android.widget.GothamEditText;

class GroupRenameListener implements DialogInterface.OnClickListener {
    final GroupDetailActivity activity;
    final GothamEditText text;

    GroupRenameListener(GroupDetailActivity activity, GothamEditText text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (!activity.group.getName().equals(text.getText().toString().trim())) {
            // Whitespace is trimmed only for the comparison; renameGroup receives the text as
            // typed.
            activity.renameGroup(text.getText().toString());
        }
    }
}
