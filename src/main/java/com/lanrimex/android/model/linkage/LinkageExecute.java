/*
 * Describes one action a linkage performs, filled by Gson and stored as a Sugar ORM row linked to
 * its parent through linkageNo. The parent stamps that number before saving, and
 * deleteExecuteByLinkageNo removes all rows for a number at once. Action and delay are strings,
 * read through helpers that compare exact text.
 */
package com.lanrimex.android.model.linkage;

import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;

import java.io.Serializable;

public class LinkageExecute extends SugarRecord implements Serializable {

    @SerializedName("executeNo")
    String executeNo;
    @SerializedName("linkageNo")
    String linkageNo;
    @SerializedName("type")
    String type;
    @SerializedName("typeNo")
    String typeNo;
    @SerializedName("key")
    String key;
    @SerializedName("action")
    String action;
    @SerializedName("value")
    String value;
    @SerializedName("delayTime")
    String delayTime;
    @SerializedName("orderNo")
    String orderNo;

    public LinkageExecute() {

    }

    /**
     * Prefills only typeNo; other fields remain null.
     */
    public LinkageExecute(String typeNo) {

        this.typeNo = typeNo;
    }

    /**
     * Deletes every stored execute whose linkage_no column matches the argument. It leaves the
     * parent linkage and its conditions untouched.
     */
    public static void deleteExecuteByLinkageNo(String linkageNo) {

        deleteAll(LinkageExecute.class, "linkage_no = ?", linkageNo);
    }

    public String getAction() {

        return action;
    }

    public String getDelayTime() {

        return delayTime;
    }

    public String getExecuteNo() {

        return executeNo;
    }

    public String getKey() {

        return key;
    }

    public String getLinkageNo() {

        return linkageNo;
    }

    public String getOrderNo() {

        return orderNo;
    }

    public String getType() {

        return type;
    }

    public String getTypeNo() {

        return typeNo;
    }

    public String getValue() {

        return value;
    }

    /**
     * Compares text, not numbers: "0" gives true, while "00", "0.0" or null give false.
     */
    public boolean isExactly() {

        return null != delayTime && delayTime.equals("0");
    }

    /**
     * True only when action is exactly "1"; any other value, including null, reads as false.
     */
    public boolean isTurnsOn() {

        return null != action && action.equals("1");
    }

    public void setAction(String action) {

        this.action = action;
    }

    public void setDelayTime(String delayTime) {

        this.delayTime = delayTime;
    }

    public void setExecuteNo(String executeNo) {

        this.executeNo = executeNo;
    }

    public void setKey(String key) {

        this.key = key;
    }

    public void setLinkageNo(String linkageNo) {

        this.linkageNo = linkageNo;
    }

    public void setOrderNo(String orderNo) {

        this.orderNo = orderNo;
    }

    public void setType(String type) {

        this.type = type;
    }

    public void setTypeNo(String typeNo) {

        this.typeNo = typeNo;
    }

    public void setValue(String value) {

        this.value = value;
    }

    /**
     * Leaves out linkageNo, so the output alone does not show which linkage the execute belongs
     * to.
     */
    @Override
    public String toString() {

        return "LinkageExecute{" +
                "executeNo='" + executeNo + '\'' +
                ", type='" + type + '\'' +
                ", typeNo='" + typeNo + '\'' +
                ", key='" + key + '\'' +
                ", action='" + action + '\'' +
                ", value='" + value + '\'' +
                ", delayTime='" + delayTime + '\'' +
                ", orderNo='" + orderNo + '\'' +
                '}';
    }
}
