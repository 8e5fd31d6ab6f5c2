package com.lanrimex.android.fragment;

import com.lanrimex.android.api.ApiCallback;
import com.lanrimex.android.model.THResult;
import com.lanrimex.android.model.message.Message;

/**
 * Holds the message itself, so a row removed or a list replaced meanwhile does not shift it.
 */
class DeleteMessageCallback implements ApiCallback<THResult> {

    final MessageFragment fragment;

    final Message message;

    DeleteMessageCallback(MessageFragment fragment, Message message) {
        this.fragment = fragment;
        this.message = message;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(THResult result) {
        fragment.adapter.removeMessage(message);
    }

    @Override
    public void onFailure(THResult error) {
    }

    @Override
    public void onFailure(String error) {
    }
}
