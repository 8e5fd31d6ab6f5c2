/*
 * Gson-mapped alert that SugarRecord can also store locally. The time stays UTC text, so any
 * conversion to local time happens in the code that shows it.
 */
package com.lanrimex.android.model.message;

import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;

import java.io.Serializable;

/**
 * Alert message of the account; time is "yyyy-MM-dd HH:mm" in UTC.
 */
public class Message extends SugarRecord implements Serializable {
    /**
     * The server's number for the message, separate from the local id that SugarRecord assigns.
     */
    @SerializedName("messageNo")
    String messageNo;
    @SerializedName("time")
    String time;
    @SerializedName("content")
    String content;

    public String getMessageNo() {
        return messageNo;
    }

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }
}
