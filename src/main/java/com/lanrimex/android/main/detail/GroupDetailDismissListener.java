/*
 * Dialog button listener for the group detail screen whose click simply closes the dialog that
 * raised it, with nothing else changed.
 */
package com.lanrimex.android.main.detail;

import android.content.DialogInterface;

class GroupDetailDismissListener implements DialogInterface.OnClickListener {
    final GroupDetailActivity activity;

    GroupDetailDismissListener(GroupDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
