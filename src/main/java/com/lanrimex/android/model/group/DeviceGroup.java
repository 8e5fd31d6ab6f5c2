/*
 * A device group as sent by the server and kept locally through Sugar ORM. The string flags
 * "action" and "isCustomImage" are turned into booleans by comparing with "1". Its member items
 * arrive in "groupItems", but GroupItems rows are stored and queried on their own by group number.
 * Deleting a group here does not remove those items.
 */
package com.lanrimex.android.model.group;

import com.lanrimex.android.model.device.Countdown;
import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DeviceGroup extends SugarRecord implements Serializable {

    @SerializedName(value = "groupNo")
    String groupNo;

    @SerializedName(value = "type")
    String type;

    @SerializedName(value = "name")
    String name;

    @SerializedName(value = "action")
    String action;

    @SerializedName(value = "isCustomImage")
    String isCustomImage;

    @SerializedName(value = "customImageURL")
    String customImageURL;

    @SerializedName(value = "isHidden")
    String isHidden;

    @SerializedName(value = "orderNo")
    String orderNo;


    @SerializedName(value = "groupItems")
    ArrayList<GroupItems> groupItems;

    @SerializedName(value = "countDowns")
    List<Countdown> countdowns;

    public String getGroupNo() {
        return groupNo;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getAction() {
        return action;
    }

    /**
     * Only the exact string "1" counts as true; null, "0", "true" or anything else give false.
     */
    public boolean isCustomImage() {
        if (isCustomImage == null)
            return false;
        return isCustomImage.equals("1");
    }

    public String getIsCustomImage() {
        return isCustomImage;
    }

    public String getCustomImageURL() {
        return customImageURL;
    }

    public String getIsHidden() {
        return isHidden;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public ArrayList<GroupItems> getGroupItems() {
        return groupItems;
    }

    public List<Countdown> getCountdowns() {
        return countdowns;
    }

    /**
     * Treats an action of exactly "1" as open; a null or any other action reads as closed.
     */
    public boolean isOpen() {
        if (action == null)
            return false;
        return action.equals("1");
    }

    public void setGroupNo(String groupNo) {
        this.groupNo = groupNo;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setIsCustomImage(String isCustomImage) {
        this.isCustomImage = isCustomImage;
    }

    public void setCustomImageURL(String customImageURL) {
        this.customImageURL = customImageURL;
    }

    public void setIsHidden(String isHidden) {
        this.isHidden = isHidden;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setGroupItems(ArrayList<GroupItems> groupItems) {
        this.groupItems = groupItems;
    }

    public void setCountdowns(List<Countdown> countdowns) {
        this.countdowns = countdowns;
    }

    /**
     * Deletes every DeviceGroup row whose group_no column equals this object's groupNo, so
     * duplicate rows with that number go too. The column name follows Sugar's snake_case naming of
     * the groupNo field. GroupItems rows need GroupItems.deleteGroupItemsByGroupNo.
     */
    public void deleteGroupByGroupNo(){
        SugarRecord.deleteAll(DeviceGroup.class, "group_no = ?", groupNo);
    }

    public DeviceGroup() {
    }

    /**
     * Leaves groupNo, action and the lists null, so isOpen reports false until they are set.
     */
    public DeviceGroup(String name, String isCustomImage, String type) {
        this.name = name;
        this.isCustomImage = isCustomImage;
        this.type = type;
    }

    /**
     * Prints every field except orderNo; each group item prints through GroupItems.toString.
     */
    @Override
    public String toString() {
        return "DeviceGroup{" +
                "groupNo='" + groupNo + '\'' +
                ", type='" + type + '\'' +
                ", name='" + name + '\'' +
                ", action='" + action + '\'' +
                ", isCustomImage='" + isCustomImage + '\'' +
                ", customImageURL='" + customImageURL + '\'' +
                ", isHidden='" + isHidden + '\'' +
                ", groupItems=" + groupItems +
                ", countdowns=" + countdowns +
                '}';
    }
}
