/*
 * Pricing settings for one device, parsed from JSON and storable as a Sugar ORM record. Several
 * getters replace missing values with defaults: a calculation type or currency code of "1", and a
 * euro symbol. Callers therefore see a value even when the server omits a field.
 */
package com.lanrimex.android.model.energy;

import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;

import java.io.Serializable;
import java.util.List;

public class PowerPricing extends SugarRecord implements Serializable {

    @SerializedName(value = "deviceNo")
    String deviceNo;

    @SerializedName(value = "calculationType")
    String calculationType;

    @SerializedName(value = "currency")
    String currency;

    @SerializedName(value = "unitPrice")
    String unitPrice;

    @SerializedName(value = "powerPricingItems")
    List<PowerPricingItem> powerPricingItems;

    public String getDeviceNo() {
        return deviceNo;
    }

    /**
     * Both null and the empty string fall back to "1".
     */
    public String getCalculationType() {
        if (calculationType == null || calculationType.isEmpty())
            return "1";
        return calculationType;
    }

    /**
     * Only null falls back to "1"; an empty string is returned unchanged.
     */
    public String getCurrency() {
        if (currency == null)
            return "1";
        return currency;
    }

    public List<PowerPricingItem> getPowerPricingItems() {
        return powerPricingItems;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    /**
     * Maps the code to a symbol: "2" gives £, "3" gives $ and "4" gives ¥. Null, "1" and any other
     * code fall back to €.
     */
    public String getCurrencySymbol() {
        if (currency == null)
            return "€";
        if (currency.equals("2"))
            return "£";
        if (currency.equals("3"))
            return "$";
        if (currency.equals("4"))
            return "¥";
        return "€";
    }

    public void setCalculationType(String calculationType) {
        this.calculationType = calculationType;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    public void setPowerPricingItems(List<PowerPricingItem> powerPricingItems) {
        this.powerPricingItems = powerPricingItems;
    }

    public void setUnitPrice(String unitPrice) {
        this.unitPrice = unitPrice;
    }
}
