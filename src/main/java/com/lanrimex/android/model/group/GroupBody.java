/*
 * Gson holder for the "groups" array of a group-list response; the getter returns null when the
 * array is absent.
 */
package com.lanrimex.android.model.group;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class GroupBody implements Serializable {

    @SerializedName(value = "groups")
    ArrayList<DeviceGroup> groups;

    public ArrayList<DeviceGroup> getGroups() {
        return groups;
    }

    public void setGroups(ArrayList<DeviceGroup> groups) {
        this.groups = groups;
    }
}
