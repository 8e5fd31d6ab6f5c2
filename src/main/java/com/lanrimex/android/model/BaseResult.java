package com.lanrimex.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Common part of every server result: its code, message and success flag.
 */
public class BaseResult implements Serializable {
    @SerializedName("code")
    String code;
    @SerializedName("message")
    String message;
    @SerializedName("success")
    boolean success;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }
}
