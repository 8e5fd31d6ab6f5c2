/*
 * Holds a Gson-decoded reply made of an id string and a THResult, filled from the JSON keys "id"
 * and "result" and read and written through plain accessors.
 */
package com.lanrimex.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class THResponse implements Serializable {
    @SerializedName("id")
    String id;
    @SerializedName("result")
    THResult result;

    public String getId() {
        return id;
    }

    public THResult getResult() {
        return result;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setResult(THResult result) {
        this.result = result;
    }
}
