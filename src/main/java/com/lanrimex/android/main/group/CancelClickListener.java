/*
 * Dismisses the countdown dialog when its negative button is pressed and does nothing else;
 * GroupListFragment attaches it in showCountdownDialog.
 */
package com.lanrimex.android.main.group;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final GroupListFragment fragment;

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }

    CancelClickListener(GroupListFragment groupListFragment) {
        this.fragment = groupListFragment;
    }
}
