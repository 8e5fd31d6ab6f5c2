/*
 * Gson fills the fields from the server's JSON, and SugarRecord stores them locally. The gateway
 * link comes from setTypeNo before saving, and findSlavesByTypeNo reads it back. The alarm and
 * battery flags are not stored fields: each call works them out from value.
 */
package com.lanrimex.android.model.device;

import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;

import java.io.Serializable;
import java.util.List;

/**
 * Sensor that reports through a gateway device, stored through SugarRecord with the gateway's
 * device number as its type number. value is a list of "KEY:V" pairs split on '|': "A:1" means
 * alarm, "L:1" low battery.
 */
public class SlaveDevice extends SugarRecord implements Serializable {
    @SerializedName("deviceNo")
    String deviceNo;
    @SerializedName("name")
    String name;
    @SerializedName("type")
    String type;
    @SerializedName("subType")
    String subType;
    @SerializedName("productModel")
    String productModel;
    @SerializedName("productNo")
    String productNo;
    @SerializedName("value")
    String value;
    @SerializedName("isOnline")
    String isOnline;
    @SerializedName("state")
    String state;
    @SerializedName("orderNo")
    String orderNo;
    /**
     * SugarRecord stores this field in the column type_no, which findSlavesByTypeNo queries.
     */
    String typeNo;

    public static List<SlaveDevice> findSlavesByTypeNo(String typeNo) {
        // Returns every stored sensor whose type_no equals the given number. If none match, the
        // list is empty.
        return find(SlaveDevice.class, "type_no = ?", typeNo);
    }

    public boolean isAlarm() {
        // For value "A:1|L:0" this gives true. Any other text for A, or no A pair, gives false.
        return "1".equals(getValueOf("A"));
    }

    public boolean isLowPower() {
        return "1".equals(getValueOf("L"));
    }

    /**
     * Splits value on '|' (escaped, since split takes a regex) and then each pair on ':'. For
     * "A:1|L:0" and key "L", the pairs are "A:1" and "L:0", so the result is "0". Pairs without
     * exactly one colon are skipped, and the first matching key wins. A null value or a missing
     * key gives null.
     */
    private String getValueOf(String key) {
        if (value == null) {
            return null;
        }
        for (String pair : value.split("\\|")) {
            String[] parts = pair.split(":");
            if (parts.length == 2 && parts[0].equals(key)) {
                return parts[1];
            }
        }
        return null;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getSubType() {
        return subType;
    }

    public String getProductModel() {
        return productModel;
    }

    public String getProductNo() {
        return productNo;
    }

    public String getValue() {
        return value;
    }

    public String getIsOnline() {
        return isOnline;
    }

    public String getState() {
        return state;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTypeNo(String typeNo) {
        this.typeNo = typeNo;
    }
}
