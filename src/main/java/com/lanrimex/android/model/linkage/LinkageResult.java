/*
 * Adds the typed body of a single-linkage response to the shared BaseResult fields; Gson fills it
 * from the "body" key.
 */
package com.lanrimex.android.model.linkage;

import com.lanrimex.android.model.BaseResult;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LinkageResult extends BaseResult implements Serializable {

    @SerializedName("body")
    LinkageBody body;

    public LinkageBody getBody() {

        return body;
    }

    public void setBody(LinkageBody body) {

        this.body = body;
    }
}
