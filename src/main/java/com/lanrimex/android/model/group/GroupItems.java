/*
 * One member of a device group, linking a group number to an item number, a type and a type
 * number. It is parsed from JSON and persisted as its own Sugar ORM table. The static helpers find
 * or delete all items of one group by matching the group_no column. That column is how items are
 * tied to a DeviceGroup locally.
 */
package com.lanrimex.android.model.group;

import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;

import java.io.Serializable;
import java.util.List;

public class GroupItems extends SugarRecord implements Serializable {

    @SerializedName(value = "groupNo")
    String groupNo;

    @SerializedName(value = "groupItemNo")
    String groupItemNo;

    @SerializedName(value = "type")
    String type;

    @SerializedName(value = "typeNo")
    String typeNo;

    public String getGroupNo() {
        return groupNo;
    }

    public String getGroupItemNo() {
        return groupItemNo;
    }

    public String getType() {
        return type;
    }

    /**
     * Null becomes the empty string, so callers can compare or concatenate without a null check;
     * the other getters may still return null.
     */
    public String getTypeNo() {
        if (typeNo == null)
            return "";
        return typeNo;
    }

    public void setGroupNo(String groupNo) {
        this.groupNo = groupNo;
    }

    public void setGroupItemNo(String groupItemNo) {
        this.groupItemNo = groupItemNo;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypeNo(String typeNo) {
        this.typeNo = typeNo;
    }

    /***
     * 获取某个群组的所有item
     * @param groupNo 群组编号
     * @return item
     */
    public static List<GroupItems> findItemsByGroupNo(String groupNo) {
        // "group_no" is Sugar's column name for the groupNo field, so renaming that field would
        // break this query and the delete below.
        return SugarRecord.find(GroupItems.class, "group_no = ?", groupNo);
    }

    /***
     * 删除某个群组的所有item
     * @param groupNo 群组编号
     */
    public static void deleteGroupItemsByGroupNo(String groupNo) {
        // Removes every matching row in one call; if no row has that group number, nothing is
        // deleted.
        SugarRecord.deleteAll(GroupItems.class, "group_no = ?", groupNo);
    }

    public GroupItems() {
    }

    public GroupItems(String groupNo, String groupItemNo, String type, String typeNo) {
        this.groupNo = groupNo;
        this.groupItemNo = groupItemNo;
        this.type = type;
        this.typeNo = typeNo;
    }

    @Override
    public String toString() {
        return "GroupItems{" +
                "groupNo='" + groupNo + '\'' +
                ", groupItemNo='" + groupItemNo + '\'' +
                ", type='" + type + '\'' +
                ", typeNo='" + typeNo + '\'' +
                '}';
    }
}
