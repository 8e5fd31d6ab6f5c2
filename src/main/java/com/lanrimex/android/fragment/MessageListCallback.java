package com.lanrimex.android.fragment;

import com.lanrimex.android.api.ApiCallback;
import com.lanrimex.android.model.THResult;
import com.lanrimex.android.model.message.MessageResult;

/**
 * Replaces the adapter's whole list with the server's messages; failures leave the current list
 * shown.
 */
class MessageListCallback implements ApiCallback<MessageResult> {
    final MessageFragment fragment;

    MessageListCallback(MessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(MessageResult result) {
        fragment.adapter.setMessages(result.getBody().getMessages());
    }

    @Override
    public void onFailure(THResult error) {
    }

    @Override
    public void onFailure(String error) {
    }
}
