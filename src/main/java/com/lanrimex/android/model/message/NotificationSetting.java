/*
 * Holds the app and email notification switches as strings, mapped by Gson and storable through
 * Sugar ORM, with boolean helpers that accept only "1".
 */
package com.lanrimex.android.model.message;

import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;

import java.io.Serializable;

public class NotificationSetting extends SugarRecord implements Serializable {

    /**
     * The JSON key is isMailNotify, but the field, and so the Sugar ORM column, is named
     * isEmailNotify. The getter and setter use the JSON spelling.
     */
    @SerializedName("isMailNotify")
    String isEmailNotify;
    @SerializedName("isAppNotify")
    String isAppNotify;

    public String getIsAppNotify() {

        return isAppNotify;
    }

    public String getIsMailNotify() {

        return isEmailNotify;
    }

    public boolean isAppNotify() {

        return null != isAppNotify && isAppNotify.equals("1");
    }

    public boolean isEmailNotify() {

        return null != isEmailNotify && isEmailNotify.equals("1");
    }

    public void setIsAppNotify(String isAppNotify) {

        this.isAppNotify = isAppNotify;
    }

    public void setIsMailNotify(String isEmailNotify) {

        this.isEmailNotify = isEmailNotify;
    }
}
