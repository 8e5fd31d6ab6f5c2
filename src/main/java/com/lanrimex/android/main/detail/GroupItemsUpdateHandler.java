/*
 * Callback for a group-items update request. On success it flags the group detail activity as
 * changed, parses the response body into group items, replaces the items stored locally for the
 * current group with that fresh set, and shows a confirmation toast. Start and both failure
 * callbacks do nothing.
 */
package com.lanrimex.android.main.detail;

import android.util.Log;
import android.widget.Toast;

import com.lanrimex.android.R;
import com.lanrimex.android.api.ApiCallback;
import com.lanrimex.android.model.THResult;
import com.lanrimex.android.model.group.GroupItems;
import com.lanrimex.android.model.group.GroupItemsBody;
import com.lanrimex.android.util.JsonUtils;

import java.util.ArrayList;

class GroupItemsUpdateHandler implements ApiCallback<THResult> {
    final GroupDetailActivity activity;

    GroupItemsUpdateHandler(GroupDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(THResult result) {
        activity.changed = true;
        Log.d(GroupDetailActivity.TAG, result.getBody().toString());
        GroupItemsBody itemsBody = JsonUtils.fromJson(result.getBody().toString(), GroupItemsBody.class);

        // Local rows for this group number are deleted first, so items the server no longer
        // returns do not remain next to the new ones.
        GroupItems.deleteGroupItemsByGroupNo(activity.group.getGroupNo());
        ArrayList<GroupItems> groupItems = itemsBody.getDeviceGroup().getGroupItems();
        for (int i = 0; i < groupItems.size(); i++) {
            // Each parsed item gets the current group number before saving, so the delete above
            // finds it on the next update.
            groupItems.get(i).setGroupNo(activity.group.getGroupNo());
            groupItems.get(i).save();
        }

        Log.d(GroupDetailActivity.TAG, groupItems.toString());
        Toast.makeText(activity, R.string.update_group_items_successfully, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailure(THResult result) {

    }

    @Override
    public void onFailure(String errorMsg) {

    }
}
