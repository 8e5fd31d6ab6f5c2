/*
 * Extends BaseResult with the reply's "body" object kept as a raw Gson JsonObject, so callers
 * parse its contents themselves.
 */
package com.lanrimex.android.model;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class THResult extends BaseResult implements Serializable {
    @SerializedName("body")
    JsonObject body;

    public JsonObject getBody() {
        return body;
    }

    public void setBody(JsonObject body) {
        this.body = body;
    }
}
