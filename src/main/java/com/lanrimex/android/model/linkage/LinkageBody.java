/*
 * Wraps the single linkage that Gson reads from the "linkage" key of a response body.
 */
package com.lanrimex.android.model.linkage;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LinkageBody implements Serializable {

    @SerializedName("linkage")
    Linkage linkage;

    public Linkage getLinkage() {

        return linkage;
    }

    public void setLinkage(Linkage linkage) {

        this.linkage = linkage;
    }
}
