/*
 * Receives the reply to the delete-all request sent by MessageFragment.deleteAll. On success it
 * empties the adapter's list; start and both failure cases do nothing, so the shown list stays as
 * it was.
 */
package com.lanrimex.android.fragment;

import com.lanrimex.android.api.ApiCallback;
import com.lanrimex.android.model.THResult;

class DeleteAllCallback implements ApiCallback<THResult> {
    final MessageFragment fragment;

    DeleteAllCallback(MessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(THResult result) {
        fragment.adapter.clearMessages();
    }

    @Override
    public void onFailure(THResult error) {
    }

    @Override
    public void onFailure(String error) {
    }
}
