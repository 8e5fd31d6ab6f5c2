/*
 * Gson holder for the "firmware" JSON object; the getter returns null when that key is missing.
 */
package com.lanrimex.android.model.firmware;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FirmwareBody implements Serializable {

    @SerializedName(value = "firmware")
    Firmware firmware;

    public Firmware getFirmware() {
        return firmware;
    }

    public void setFirmware(Firmware firmware) {
        this.firmware = firmware;
    }
}
