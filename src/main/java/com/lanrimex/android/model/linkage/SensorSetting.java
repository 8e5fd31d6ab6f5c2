/*
 * Holds a senstivity value and a device number as strings. Both are mapped from the JSON keys
 * deviceNo and senstivity by Gson, and the object can be stored as a Sugar ORM row.
 */
package com.lanrimex.android.model.linkage;

import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;

import java.io.Serializable;

public class SensorSetting extends SugarRecord implements Serializable {

    @SerializedName("deviceNo")
    String deviceNo;
    @SerializedName("senstivity")
    String senstivity;

    public String getDeviceNo() {

        return deviceNo;
    }

    public String getSenstivity() {

        return senstivity;
    }

    public void setDeviceNo(String deviceNo) {

        this.deviceNo = deviceNo;
    }

    public void setSenstivity(String senstivity) {

        this.senstivity = senstivity;
    }
}
