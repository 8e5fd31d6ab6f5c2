/*
 * Receives the outcome of a linkage delete request, and only success has an effect. On success it
 * removes the local record, reports the deletion back through the activity's own intent and closes
 * the screen.
 */
package com.lanrimex.android.main.detail.linkage;

import android.app.Activity;
import android.content.Intent;

import com.lanrimex.android.api.ApiCallback;
import com.lanrimex.android.model.THResult;

class DeleteLinkageCallback implements ApiCallback<THResult> {
    final LinkageDetailActivity activity;

    DeleteLinkageCallback(LinkageDetailActivity linkageDetailActivity) {
        activity = linkageDetailActivity;
    }

    @Override
    public void onStart() {

    }
    @Override
    public void onFailure(String message) {

    }

    @Override
    public void onFailure(THResult result) {

    }

    @Override
    public void onSuccess(THResult result) {
        activity.linkage.deleteLinkageByLinkageNo();
        Intent intent = activity.getIntent();
        intent.putExtra("delete", true);
        intent.putExtra("linkage", activity.linkage);
        // The result is set before finish so that the launching screen receives it.
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
