package com.lanrimex.android.model.device;

import java.io.Serializable;

/**
 * Gson body holding a single device under the JSON key "device".
 */
public class DeviceItemBody implements Serializable {
    Device device;

    public Device getDevice() {
        return device;
    }
}
