/*
 * Describes a timer plan that Gson decodes from JSON and that can be stored as a SugarRecord row.
 * Each setting carries two time slots whose fields come in pairs: the plain names belong to the
 * first slot and the names ending in 1 to the second. Flags are kept as "1"/"0" strings and read
 * through the boolean is... methods. The trigger field packs the one-off flag and repeat days into
 * one character string, which the isCheck... methods read by position.
 */
package com.lanrimex.android.model.device;

import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;

import java.io.Serializable;

/**
 * Some JSON keys differ from the field names: "precision" and "precision1" fill offset and
 * offset1, "timeSettingNo" fills timerSettingNo, and "isUseSuntime" fills isUseSunTime.
 */
public class TimerSetting extends SugarRecord implements Serializable {

    /**
     * 第一次设置时间的动作
     */
    @SerializedName("action")
    String action;

    /**
     * 第二次设置时间的动作
     */
    @SerializedName("action1")
    String action1;

    /**
     * 第一时段:是否执行动作
     */
    @SerializedName("isActionUse")
    String isActionUse;

    /**
     * 第二时段:是否执行动作
     */
    @SerializedName("isActionUse1")
    String isActionUse1;

    /**
     * 是否开启计划
     */
    @SerializedName("isUse")
    String isUse;

    /**
     * 第一时段:是否使用日出日落时间
     */
    @SerializedName("isUseSuntime")
    String isUseSunTime;

    /**
     * 第二时段:是否使用日出日落时间
     */
    @SerializedName("isUseSuntime1")
    String isUseSunTime1;

    /**
     * 第一时段:修改的属性Key
     */
    @SerializedName("key")
    String key;

    /**
     * 第二时段:修改的属性Key
     */
    @SerializedName("key1")
    String key1;

    /**
     * 纬度
     */
    @SerializedName("latitude")
    String latitude;

    /**
     * 经度
     */
    @SerializedName("longitude")
    String longitude;

    /**
     * 第一时段:误差
     */
    @SerializedName("precision")
    String offset;

    /**
     * 第二时段:误差
     */
    @SerializedName("precision1")
    String offset1;

    /**
     * 第一时段:显示的时间
     */
    @SerializedName("showTime")
    String showTime;

    /**
     * 第二时段:显示的时间
     */
    @SerializedName("showTime1")
    String showTime1;

    /**
     * 定时设置Id
     */
    @SerializedName("timeSettingNo")
    String timerSettingNo;

    /**
     * 触发条件:第0位为单次,第1到7位为周一到周日 1代表设置 0代表没有设置
     */
    @SerializedName("trigger")
    String trigger;

    /**
     * 定时类型
     */
    @SerializedName("type")
    String type;

    /**
     * 如果是通过时间触发执行情景那么typeNo的值是 情景的编号;
     * 如果是通过时间触发执行设备,那么typeNo的值是 设备的编号
     */
    @SerializedName("typeNo")
    String typeNo;

    /**
     * 第一时段:修改的属性值
     */
    @SerializedName("value")
    String value;

    /**
     * 第二时段:修改的属性值
     */
    @SerializedName("value1")
    String value1;

    /**
     * 时区
     */
    @SerializedName("zone")
    String zone;

    /**
     * Sugar needs this no-argument constructor to rebuild records from stored rows.
     */
    public TimerSetting() {
    }

    public String getAction() {
        return action;
    }

    public String getAction1() {
        return action1;
    }

    public String getIsActionUse() {
        return isActionUse;
    }

    public String getIsActionUse1() {
        return isActionUse1;
    }

    public String getIsUse() {
        return isUse;
    }

    public String getIsUseSunTime() {
        // A missing flag reads as "0", so the first slot counts as not using sunrise and sunset
        // times unless the flag is set.
        return isUseSunTime == null ? "0" : isUseSunTime;
    }

    public String getIsUseSunTime1() {
        // The second slot gets the same default of "0".
        return isUseSunTime1 == null ? "0" : isUseSunTime1;
    }

    public String getKey() {
        return key;
    }

    public String getKey1() {
        return key1;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getOffset() {
        return offset;
    }

    public String getOffset1() {
        return offset1;
    }

    public String getShowTime() {
        return showTime;
    }

    public String getShowTime1() {
        return showTime1;
    }

    public String getTimerSettingNo() {
        return timerSettingNo;
    }

    public String getTrigger() {
        return trigger;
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

    public String getValue1() {
        return value1;
    }

    public String getZone() {
        return zone;
    }

    public boolean isActionUse() {
        // Only the exact text "1" enables the first slot's action, while null, "0" or anything
        // else disables it.
        return isActionUse != null && isActionUse.equals("1");
    }

    public boolean isActionUse1() {
        return isActionUse1 != null && isActionUse1.equals("1");
    }

    public boolean isCheckFriday() {
        // Position 5 of trigger is Friday, so "00000100" gives true. A null trigger or one shorter
        // than six characters throws inside the try, and the catch turns that into false.
        try {
            char fridayChar = trigger.charAt(5);
            return String.valueOf(fridayChar).equals("1");
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isCheckMonday() {
        try {
            // Position 1 is Monday, so "01000001" marks Monday and Sunday. A trigger shorter than
            // two characters gives false through the catch.
            char mondayChar = trigger.charAt(1);
            return String.valueOf(mondayChar).equals("1");
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isCheckSaturday() {
        try {
            // Position 6 is Saturday, which needs at least seven characters, otherwise the result
            // is false.
            char saturdayChar = trigger.charAt(6);
            return String.valueOf(saturdayChar).equals("1");
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isCheckSingleTime() {
        try {
            // Position 0 is the one-off flag, so "10000000" gives true here and false for every
            // weekday. A null or empty trigger gives false.
            char singleTimeChar = trigger.charAt(0);
            return String.valueOf(singleTimeChar).equals("1");
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isCheckSunday() {
        try {
            // Position 7, the last of the eight characters, is Sunday, so a seven-character
            // trigger gives false here.
            char sundayChar = trigger.charAt(7);
            return String.valueOf(sundayChar).equals("1");
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isCheckThursday() {
        try {
            // Position 4 is Thursday, so "00001000" gives true.
            char thursdayChar = trigger.charAt(4);
            return String.valueOf(thursdayChar).equals("1");
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isCheckTuesday() {
        try {
            // Position 2 is Tuesday.
            char tuesdayChar = trigger.charAt(2);
            return String.valueOf(tuesdayChar).equals("1");
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isCheckWednesday() {
        try {
            // Position 3 is Wednesday, and any character other than '1', such as '2', reads as
            // unset.
            char wednesdayChar = trigger.charAt(3);
            return String.valueOf(wednesdayChar).equals("1");
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isUse() {
        // The whole plan counts as enabled only when isUse is exactly "1".
        return isUse != null && isUse.equals("1");
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setAction1(String action1) {
        this.action1 = action1;
    }

    public void setIsActionUse(String isActionUse) {
        this.isActionUse = isActionUse;
    }

    public void setIsActionUse1(String isActionUse1) {
        this.isActionUse1 = isActionUse1;
    }

    public void setIsUse(String isUse) {
        this.isUse = isUse;
    }

    public void setIsUseSunTime(String isUseSunTime) {
        this.isUseSunTime = isUseSunTime;
    }

    public void setIsUseSunTime1(String isUseSunTime1) {
        this.isUseSunTime1 = isUseSunTime1;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setKey1(String key1) {
        this.key1 = key1;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public void setOffset1(String offset1) {
        this.offset1 = offset1;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public void setShowTime1(String showTime1) {
        this.showTime1 = showTime1;
    }

    public void setTimerSettingNo(String timerSettingNo) {
        this.timerSettingNo = timerSettingNo;
    }

    public void setTrigger(String trigger) {
        // No length or content check is made here, and the isCheck... methods treat missing
        // positions as unset.
        this.trigger = trigger;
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

    public void setValue1(String value1) {
        this.value1 = value1;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }
}
