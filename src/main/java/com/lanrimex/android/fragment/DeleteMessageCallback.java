package com.lanrimex.android.fragment;

import com.lanrimex.android.api.ApiCallback;
import com.lanrimex.android.model.THResult;

/**
 * Holds the position captured when the delete was requested, not the message itself.
 */
class DeleteMessageCallback implements ApiCallback<THResult> {

    final MessageFragment fragment;

    final int position;

    DeleteMessageCallback(MessageFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(THResult result) {
        fragment.adapter.removeMessage(position);
    }

    @Override
    public void onFailure(THResult error) {
    }

    @Override
    public void onFailure(String error) {
    }
}
