/*
 * Applies a group rename locally once the server accepts it. It replaces the stored group, updates
 * the name view and sets the activity's changed flag. Failure and start are empty, so after a
 * rejected rename the old name stays on screen and in storage.
 */
package com.lanrimex.android.main.detail;

import android.widget.Toast;

import com.lanrimex.android.R;
import com.lanrimex.android.model.THResult;

class GroupRenameCallback implements com.lanrimex.android.api.ApiCallback<THResult> {

    final String newName;
    final GroupDetailActivity activity;

    GroupRenameCallback(GroupDetailActivity activity, String newName) {
        this.activity = activity;
        this.newName = newName;
    }

    @Override
    public void onSuccess(THResult result) {
        // The stored group is deleted by its group number and then saved again under the new name;
        // this order must stay.
        activity.group.deleteGroupByGroupNo();
        activity.group.setName(newName);
        activity.group.save();
        activity.changed = true;
        activity.deviceNameView.setText(newName);
        Toast.makeText(activity, R.string.update_name_successfully, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailure(THResult result) {
    }

    @Override
    public void onFailure(String err) {
    }

    @Override
    public void onStart() {
    }
}
