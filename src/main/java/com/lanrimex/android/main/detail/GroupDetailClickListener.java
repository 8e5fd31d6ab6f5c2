package com.lanrimex.android.main.detail;

import android.content.DialogInterface;

/**
 * The dialog button deletes the group, and the button index is ignored.
 */
class GroupDetailClickListener implements android.content.DialogInterface.OnClickListener {

    final GroupDetailActivity activity;

    GroupDetailClickListener(GroupDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.deleteGroup();
    }
}
