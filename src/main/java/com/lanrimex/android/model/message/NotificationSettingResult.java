/*
 * Adds a NotificationSettingBody, taken by Gson from the "body" key, to the fields every
 * BaseResult response carries.
 */
package com.lanrimex.android.model.message;

import com.lanrimex.android.model.BaseResult;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NotificationSettingResult extends BaseResult implements Serializable {

    @SerializedName("body")
    NotificationSettingBody body;

    public NotificationSettingBody getBody() {

        return body;
    }

    public void setBody(NotificationSettingBody body) {

        this.body = body;
    }
}
