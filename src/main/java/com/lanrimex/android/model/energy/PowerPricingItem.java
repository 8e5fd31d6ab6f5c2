/*
 * Gson model of one tariff period, with its price and times kept as the text the server sent. The
 * two price helpers read unitPrice: one checks whether it is empty, and the other turns it into a
 * number for sums.
 */
package com.lanrimex.android.model.energy;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Price of one time period of a tariff; times are "HH:mm", with "24:00" as the end of the day.
 */
public class PowerPricingItem implements Serializable {
    @SerializedName("unitPrice")
    String unitPrice;
    @SerializedName("startTime")
    String startTime;
    @SerializedName("endTime")
    String endTime;
    /**
     * Position of this period within the tariff, as text.
     */
    @SerializedName("orderNo")
    String orderNo;

    public String getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(String unitPrice) {
        this.unitPrice = unitPrice;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public boolean isEmptyPrice() {
        // True for null as well as for an empty string.
        return TextUtils.isEmpty(unitPrice);
    }

    public float getUnitFloatPrice() {
        // "0.35" gives 0.35f. A null price throws NullPointerException and "0,35" throws
        // NumberFormatException, and both end in the catch below with 0.
        try {
            return Float.parseFloat(unitPrice);
        } catch (RuntimeException e) {
            return 0f;
        }
    }
}
