package com.lanrimex.android.main.detail;

import android.app.Activity;
import android.content.Intent;

import com.lanrimex.android.api.ApiCallback;
import com.lanrimex.android.model.THResult;
import com.lanrimex.android.model.group.GroupItems;

/**
 * Handles a confirmed server-side group deletion: the group and its items are removed locally and
 * the list gets the group back with delete=true.
 */
class GroupDeleteCallback implements ApiCallback<THResult> {

    final GroupDetailActivity activity;

    GroupDeleteCallback(GroupDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(THResult body) {
        // Local rows are removed only after the server confirmed; a failure leaves the screen open
        // and the group stored.
        activity.group.deleteGroupByGroupNo();
        GroupItems.deleteGroupItemsByGroupNo(activity.group.getGroupNo());
        Intent intent = new Intent();
        intent.putExtra("delete", true);
        // The deleted group goes back with the flag so the list can drop it.
        intent.putExtra("group", activity.group);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    @Override
    public void onFailure(THResult body) {
    }

    @Override
    public void onFailure(String err) {
    }
}
