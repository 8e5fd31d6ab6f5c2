/*
 * Sends a click on whatever view it is attached to through the group detail activity's normal back
 * handling.
 */
package com.lanrimex.android.main.detail;

class GroupDetailBackListener implements android.view.View.OnClickListener {
    final GroupDetailActivity activity;

    GroupDetailBackListener(GroupDetailActivity groupDetailActivity) {
        this.activity = groupDetailActivity;
    }

    @Override
    public void onClick(final android.view.View view) {
        activity.onBackPressed();
    }
}
