/*
 * Holds a longest-open-time setting that Gson decodes from JSON and that can be stored as a
 * SugarRecord row, keyed by typeNo together with type. isUse reads "1" as enabled, and the finder
 * and the delete method both select rows by that same pair.
 */
package com.lanrimex.android.model.device;

import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;

import java.io.Serializable;
import java.util.List;

public class LongestOpenTime extends SugarRecord implements Serializable {
    /**
     * 是否使用
     */
    @SerializedName("isUse")
    String isUse;

    /**
     * 自动关闭时长
     */
    @SerializedName("lot")
    String lot;

    @SerializedName("type")
    String type;

    @SerializedName("typeNo")
    String typeNo;

    public LongestOpenTime() {

    }

    public static List<LongestOpenTime> findLongestTimeTypeNo(String typeNo, String key) {
        // The key argument is matched against the type column, so callers pass the type there. An
        // empty list comes back when nothing matches.
        return SugarRecord.find(LongestOpenTime.class, "type_no = ? and type = ?", typeNo, key);
    }

    /**
     * 根据typeNo删除最长开启时间设置
     */
    public void deleteLongestTimeByTypeNo(String typeNo, String key) {
        // Uses only its arguments, not this object's fields, and removes every row that matches
        // both values.
        SugarRecord.deleteAll(LongestOpenTime.class, "type_no = ? and type = ?", typeNo, key);
    }

    public String getIsUse() {
        return isUse;
    }

    public String getLot() {
        return lot;
    }

    public String getType() {
        return type;
    }

    public String getTypeNo() {
        return typeNo;
    }

    public boolean isUse() {
        return isUse != null && isUse.equals("1");
    }

    public void setIsUse(String isUse) {
        this.isUse = isUse;
    }

    public void setLot(String lot) {
        this.lot = lot;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypeNo(String typeNo) {
        this.typeNo = typeNo;
    }

    @Override
    public String toString() {
        // Only lot and isUse appear in the text, as in LongestOpenTime{lot='30', isUse='1'}.
        return "LongestOpenTime{" +
                "lot='" + lot + '\'' +
                ", isUse='" + isUse + '\'' +
                '}';
    }
}
