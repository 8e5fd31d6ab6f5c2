package com.lanrimex.android.main.detail;

import android.widget.Toast;

import com.lanrimex.android.R;
import com.lanrimex.android.model.THResult;

/**
 * On a successful rename, replaces the stored group record and updates the title.
 */
class GroupRenameCallback implements com.lanrimex.android.api.ApiCallback<THResult> {

    final String val$newName;
    final GroupDetailActivity this$0;

    GroupRenameCallback(GroupDetailActivity groupDetailActivity, String str) {
        this.this$0 = groupDetailActivity;
        this.val$newName = str;
    }

    @Override
    public void onSuccess(THResult tHResult) {
        // The old row is deleted before the renamed group is saved, so only one entry per group
        // number remains.
        this.this$0.group.deleteGroupByGroupNo();
        this.this$0.group.setName(val$newName);
        this.this$0.group.save();
        this.this$0.changed = true;
        this.this$0.deviceNameView.setText(val$newName);
        Toast.makeText(this.this$0, R.string.update_name_successfully, 0).show();
    }

    @Override
    public void onFailure(THResult tHResult) {
    }

    @Override
    public void onFailure(String str) {
    }

    @Override
    public void onStart() {
    }
}
