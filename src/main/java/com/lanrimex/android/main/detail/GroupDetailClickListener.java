package com.lanrimex.android.main.detail;

import android.content.DialogInterface;

/**
 * The dialog button retries loading the group info, and the button index is ignored.
 */
class GroupDetailClickListener implements android.content.DialogInterface.OnClickListener {

    final GroupDetailActivity this$0;

    GroupDetailClickListener(GroupDetailActivity groupDetailActivity) {
        this.this$0 = groupDetailActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.this$0.requestGroupInfo();
    }
}
