/*
 * Gson model of one device's firmware status. All fields stay as text, so state has to be compared
 * with strings such as "1", not with numbers.
 */
package com.lanrimex.android.model.firmware;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Firmware state of a device: "0" latest, "1" upgrade available, "2" upgrading.
 */
public class Firmware implements Serializable {
    /**
     * There is no setter for state, so outside this class it changes only through deserialization.
     */
    @SerializedName("state")
    String state;
    @SerializedName("upgradeVersion")
    String upgradeVersion;
    @SerializedName("currentVersion")
    String currentVersion;
    /**
     * MAC of the device this status belongs to, sent back with feedback reports.
     */
    @SerializedName("mac")
    String mac;

    public String getState() {
        return state;
    }

    public String getUpgradeVersion() {
        return upgradeVersion;
    }

    public void setUpgradeVersion(String upgradeVersion) {
        this.upgradeVersion = upgradeVersion;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}
