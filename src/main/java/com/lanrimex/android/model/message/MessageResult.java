/*
 * Extends BaseResult with a MessageBody that Gson fills from the response's "body" key; the body
 * is null if the key is missing.
 */
package com.lanrimex.android.model.message;

import com.lanrimex.android.model.BaseResult;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MessageResult extends BaseResult implements Serializable {

    @SerializedName("body")
    MessageBody body;

    public MessageBody getBody() {

        return body;
    }

    public void setBody(MessageBody body) {

        this.body = body;
    }
}
