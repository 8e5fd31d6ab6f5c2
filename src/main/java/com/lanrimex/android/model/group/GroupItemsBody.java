/*
 * Gson holder wrapping a single "group" object, with its items, as a DeviceGroup; null when
 * absent.
 */
package com.lanrimex.android.model.group;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GroupItemsBody implements Serializable {

    @SerializedName(value = "group")
    DeviceGroup deviceGroup;

    public DeviceGroup getDeviceGroup() {
        return deviceGroup;
    }

    public void setDeviceGroup(DeviceGroup deviceGroup) {
        this.deviceGroup = deviceGroup;
    }
}
