/*
 * Closes the add screen once the server confirms the new linkage, returning RESULT_OK with the
 * activity's own intent so the list screen (request 300) reloads; failures leave the screen open
 * without any message.
 */
package com.lanrimex.android.main.linkage;

import android.app.Activity;
import android.content.Intent;

import com.lanrimex.android.api.ApiCallback;
import com.lanrimex.android.model.THResult;
import com.lanrimex.android.model.linkage.LinkageResult;

class AddLinkageCallback implements ApiCallback<LinkageResult>{

    final AddLinkageActivity activity;

    AddLinkageCallback(AddLinkageActivity activity){
        this.activity = activity;
    }

    @Override
    public void onStart() { }

    @Override
    public void onFailure(THResult result) { }

    @Override
    public void onFailure(String message) { }

    @Override
    public void onSuccess(LinkageResult result) {
        Intent data = activity.getIntent();
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
