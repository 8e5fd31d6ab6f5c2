/*
 * Describes one trigger condition of a linkage, filled by Gson and stored as a Sugar ORM row. Rows
 * are tied to their parent through linkageNo, which Linkage.saveWithConditionAndExecute sets
 * before saving. deleteConditionByLinkageNo removes them in bulk. Flag-like values are kept as
 * strings.
 */
package com.lanrimex.android.model.linkage;

import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;

import java.io.Serializable;

public class LinkageCondition extends SugarRecord implements Serializable {

    @SerializedName("conditionNo")
    String conditionNo;
    /**
     * Set by the parent linkage before saving; this is the value that ties a stored condition to
     * its linkage.
     */
    @SerializedName("linkageNo")
    String linkageNo;
    @SerializedName("type")
    String type;
    @SerializedName("deviceNo")
    String deviceNo;
    @SerializedName("relationType")
    String relationType;
    @SerializedName("isStartup")
    String isStartup;
    @SerializedName("key")
    String key;
    @SerializedName("startTime")
    String startTime;
    @SerializedName("endTime")
    String endTime;
    @SerializedName("orderNo")
    String orderNo;

    public LinkageCondition() {

    }

    /**
     * Prefills only the device number; every other field stays null until set.
     */
    public LinkageCondition(String deviceNo) {

        this.deviceNo = deviceNo;
    }

    /**
     * Deletes every stored condition whose linkage_no column, derived by Sugar ORM from the
     * linkageNo field, equals the given number. When nothing matches, nothing is removed.
     */
    public static void deleteConditionByLinkageNo(String linkageNo) {

        deleteAll(LinkageCondition.class, "linkage_no = ?", linkageNo);
    }

    public String getConditionNo() {

        return conditionNo;
    }

    public String getDeviceNo() {

        return deviceNo;
    }

    public String getEndTime() {

        return endTime;
    }

    public String getIsStartup() {

        return isStartup;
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

    public String getRelationType() {

        return relationType;
    }

    public String getStartTime() {

        return startTime;
    }

    public String getType() {

        return type;
    }

    /**
     * True only for the exact string "1". Null, "0", or "1 " with a trailing space all give false.
     */
    public boolean isRelationTypeAnd() {

        return null != relationType && relationType.equals("1");
    }

    public void setConditionNo(String conditionNo) {

        this.conditionNo = conditionNo;
    }

    public void setDeviceNo(String deviceNo) {

        this.deviceNo = deviceNo;
    }

    public void setEndTime(String endTime) {

        this.endTime = endTime;
    }

    public void setIsStartup(String isStartup) {

        this.isStartup = isStartup;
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

    public void setRelationType(String relationType) {

        this.relationType = relationType;
    }

    public void setStartTime(String startTime) {

        this.startTime = startTime;
    }

    public void setType(String type) {

        this.type = type;
    }

    /**
     * Prints the condition's own fields but not linkageNo, so conditions from different linkages
     * can print the same.
     */
    @Override
    public String toString() {

        return "LinkageCondition{" +
                "conditionNo='" + conditionNo + '\'' +
                ", type='" + type + '\'' +
                ", deviceNo='" + deviceNo + '\'' +
                ", relationType='" + relationType + '\'' +
                ", isStartup='" + isStartup + '\'' +
                ", key='" + key + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", orderNo='" + orderNo + '\'' +
                '}';
    }
}
