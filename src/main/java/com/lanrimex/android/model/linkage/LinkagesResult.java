/*
 * Carries a LinkagesBody read by Gson from the "body" key, on top of the fields BaseResult
 * supplies for every response.
 */
package com.lanrimex.android.model.linkage;

import com.lanrimex.android.model.BaseResult;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LinkagesResult extends BaseResult implements Serializable {

    @SerializedName("body")
    LinkagesBody body;

    public LinkagesBody getBody() {

        return body;
    }

    public void setBody(LinkagesBody body) {

        this.body = body;
    }
}
