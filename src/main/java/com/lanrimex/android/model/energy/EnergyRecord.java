package com.lanrimex.android.model.energy;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One statistics record: the electricity (kWh) used in the period that time names.
 */
public class EnergyRecord implements Serializable {
    @SerializedName("time")
    String time;
    /**
     * The kWh figure is kept as the text the JSON gives; it is not parsed here.
     */
    @SerializedName("electricity")
    String electricity;

    public String getTime() {
        return time;
    }

    public String getElectricity() {
        return electricity;
    }
}
