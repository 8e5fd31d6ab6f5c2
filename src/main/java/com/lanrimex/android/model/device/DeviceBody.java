/*
 * Gson model that unwraps the "devices" array of a device list reply.
 */
package com.lanrimex.android.model.device;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Gson body holding the device list of device/getDevices.
 */
public class DeviceBody implements Serializable {
    /**
     * Gson leaves this null when the reply has no "devices" key, so callers cannot count on
     * getDevices returning a list.
     */
    @SerializedName("devices")
    List<Device> devices;

    public List<Device> getDevices() {
        return devices;
    }

    public void setDevices(List<Device> devices) {
        this.devices = devices;
    }
}
