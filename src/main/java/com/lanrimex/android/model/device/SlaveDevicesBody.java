/*
 * Wraps the JSON "slaveDevices" array, which Gson decodes into a list of SlaveDevice that
 * getDevices and setDevices read and replace.
 */
package com.lanrimex.android.model.device;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SlaveDevicesBody implements Serializable {
    @SerializedName("slaveDevices")
    List<SlaveDevice> slaveDevices;

    public List<SlaveDevice> getDevices() {
        return slaveDevices;
    }

    public void setDevices(List<SlaveDevice> devices) {
        this.slaveDevices = devices;
    }
}
