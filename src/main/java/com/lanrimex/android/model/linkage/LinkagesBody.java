package com.lanrimex.android.model.linkage;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * JSON body holding the linkage list under "linkages".
 */
public class LinkagesBody implements Serializable {
    @SerializedName("linkages")
    List<Linkage> linkages;

    /**
     * Null, not an empty list, when the JSON has no "linkages" key.
     */
    public List<Linkage> getLinkages() {
        return linkages;
    }
}
