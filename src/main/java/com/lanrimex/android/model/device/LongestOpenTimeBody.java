/*
 * Wraps the LongestOpenTime that Gson decodes from the JSON key "longestOpenTime" inside a reply
 * body, exposed through a getter and setter.
 */
package com.lanrimex.android.model.device;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LongestOpenTimeBody implements Serializable {
    @SerializedName("longestOpenTime")
    LongestOpenTime longestOpenTime;

    public LongestOpenTime getLongestOpenTime() {
        return longestOpenTime;
    }

    public void setLongestOpenTime(LongestOpenTime longestOpenTime) {
        this.longestOpenTime = longestOpenTime;
    }

}
