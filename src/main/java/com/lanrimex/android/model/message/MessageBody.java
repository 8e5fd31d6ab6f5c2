package com.lanrimex.android.model.message;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * JSON body holding the alert message list under "messages".
 */
public class MessageBody implements Serializable {
    @SerializedName("messages")
    List<Message> messages;

    /**
     * Null, not an empty list, when the JSON has no "messages" key.
     */
    public List<Message> getMessages() {
        return messages;
    }
}
