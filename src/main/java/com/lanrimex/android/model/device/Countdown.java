/*
 * Describes one countdown: Gson fills its string fields from JSON, and as a SugarRecord the same
 * object can be stored and queried as a table row. Flag fields hold "1" or "0", and surplus holds
 * a decimal seconds count that getRemainingSeconds and setRemainingSeconds convert to and from
 * numbers. The two quaryCountdownByTypeNo methods look rows up by typeNo, one of them also by
 * isUse, and return only the first match.
 */
package com.lanrimex.android.model.device;

import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;

import java.io.Serializable;
import java.util.List;

public class Countdown extends SugarRecord implements Serializable {
    @SerializedName("action")
    String action;
    /**
     * The JSON key is spelled "countDownNo", unlike the field.
     */
    @SerializedName("countDownNo")
    String countdownNo;
    public Countdown() {
    }

    @SerializedName("delayTime")
    String delayTime;
    @SerializedName("executeTime")
    String executeTime;
    @SerializedName("isUse")
    String isUse;
    @SerializedName("key")
    String key;
    @SerializedName("surplus")
    String surplus;
    @SerializedName("type")
    String type;
    @SerializedName("typeNo")
    String typeNo;
    @SerializedName("value")
    String value;

    public String getAction() {
        // A null, empty or blank action reads as "0", so callers always get a non-null value.
        if (action == null || action.trim().isEmpty()) {
            return "0";
        }
        return action;
    }

    public String getCountdownNo() {
        return countdownNo;
    }

    public String getDelayTime() {
        return delayTime;
    }

    public String getExecuteTime() {
        return executeTime;
    }

    public String getIsUse() {
        return isUse;
    }

    public String getKey() {
        return key;
    }

    /**
     * Parses surplus as an int: null or empty gives 0 and "90" gives 90, while text that is not an
     * integer, such as " ", makes Integer.valueOf throw NumberFormatException.
     */
    public int getRemainingSeconds() {
        if (surplus == null || surplus.isEmpty()) {
            return 0;
        }
        return Integer.valueOf(surplus);
    }

    public String getSurplus() {
        return surplus;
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

    public boolean isUse() {
        return isUse != null && isUse.equals("1");
    }

    public Countdown quaryCountdownByTypeNo(String countdownTypeNo) {
        // Sugar maps the typeNo field to the type_no column, and the receiver's own fields play no
        // part. With several matches only the first one found is returned, and with none the
        // result is null.
        List<Countdown> countdowns = (List<Countdown>) Countdown.find(Countdown.class, "type_no = ?", countdownTypeNo);
        if (countdowns.size() > 0) {
            return countdowns.get(0);
        }
        return null;
    }

    public Countdown quaryCountdownByTypeNo(String countdownTypeNo, boolean _isUse) {
        List<Countdown> countdowns = (List<Countdown>) Countdown.find(Countdown.class, "type_no = ? and is_use = ?",
                countdownTypeNo, _isUse ? "1" : "0");
        if (countdowns.size() > 0) {
            return countdowns.get(0);
        }
        return null;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setCountdownNo(String countdownNo) {
        this.countdownNo = countdownNo;
    }

    public void setDelayTime(String delayTime) {
        this.delayTime = delayTime;
    }

    public void setExecuteTime(String executeTime) {
        this.executeTime = executeTime;
    }

    public void setIsUse(String isUse) {
        this.isUse = isUse;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Stores the seconds as decimal text, so 120 becomes "120".
     */
    public void setRemainingSeconds(long seconds) {
        this.surplus = String.valueOf(seconds);
    }

    public void setSurplus(String surplus) {
        this.surplus = surplus;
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

    public void setIsUse(boolean use) {
        this.isUse = use ? "1" : "0";
    }

}
