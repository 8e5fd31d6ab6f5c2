/*
 * Gson-mapped payload of an energy-record response. It groups the device reading ("device"), the
 * list of statistics records ("electricStatisticsRecords") and the pricing settings
 * ("powerPricing"). The getters hand back the stored references, which stay null when their JSON
 * key is absent.
 */
package com.lanrimex.android.model.energy;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class EnergyRecordBody implements Serializable {

    @SerializedName(value = "device")
    EnergyDeviceValue energyDeviceValue;

    @SerializedName(value = "electricStatisticsRecords")
    List<EnergyRecord> energyRecords;

    @SerializedName(value = "powerPricing")
    PowerPricing powerPricing;

    public EnergyDeviceValue getEnergyDeviceValue() {
        return energyDeviceValue;
    }

    public List<EnergyRecord> getEnergyRecords() {
        return energyRecords;
    }

    public PowerPricing getPowerPricing() {
        return powerPricing;
    }

    public void setEnergyDeviceValue(EnergyDeviceValue energyDeviceValue) {
        this.energyDeviceValue = energyDeviceValue;
    }

    public void setEnergyRecords(List<EnergyRecord> energyRecords) {
        this.energyRecords = energyRecords;
    }

    public void setPowerPricing(PowerPricing powerPricing) {
        this.powerPricing = powerPricing;
    }
}
