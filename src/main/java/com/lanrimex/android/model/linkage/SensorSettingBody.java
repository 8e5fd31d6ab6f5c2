/*
 * Wraps one SensorSetting that Gson reads from the "sensorSetting" key. The field stays null when
 * that key is absent from the JSON.
 */
package com.lanrimex.android.model.linkage;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SensorSettingBody implements Serializable {

    @SerializedName("sensorSetting")
    SensorSetting sensorSetting;

    public SensorSetting getSensorSetting() {

        return sensorSetting;
    }

    public void setSensorSetting(SensorSetting sensorSetting) {

        this.sensorSetting = sensorSetting;
    }
}
