/*
 * Receives the outcome of a rename request. Either failure puts the stored name back into the
 * on-screen title. Success updates the local record and the title, sets the activity's nameUpdated
 * flag and shows a confirmation.
 */
package com.lanrimex.android.main.detail.linkage;

import android.widget.Toast;

import com.lanrimex.android.R;
import com.lanrimex.android.api.ApiCallback;
import com.lanrimex.android.model.THResult;

class RenameLinkageCallback implements ApiCallback<THResult> {
    final String name;
    final LinkageDetailActivity activity;

    RenameLinkageCallback(LinkageDetailActivity linkageDetailActivity, String name) {
        activity = linkageDetailActivity;
        this.name = name;
    }

    @Override
    public void onStart() {

    }
    @Override
    public void onFailure(String message) {
        activity.deviceNameView.setText(activity.linkage.getName());
    }

    @Override
    public void onFailure(THResult result) {
        activity.deviceNameView.setText(activity.linkage.getName());
    }

    @Override
    public void onSuccess(THResult result) {
        // The stored row is deleted by linkage number, and the object is then saved again under
        // its new name.
        activity.linkage.deleteLinkageByLinkageNo();
        activity.linkage.setName(name);
        activity.linkage.save();
        activity.deviceNameView.setText(name);
        activity.nameUpdated = true;
        Toast.makeText(activity, R.string.update_name_successfully, Toast.LENGTH_SHORT).show();
    }
}
