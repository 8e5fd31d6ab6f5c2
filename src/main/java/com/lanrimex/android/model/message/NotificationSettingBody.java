/*
 * Wraps the notification setting that Gson reads from the "setting" key rather than a key matching
 * the field name. It is null when that key is absent.
 */
package com.lanrimex.android.model.message;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NotificationSettingBody implements Serializable {

    @SerializedName("setting")
    NotificationSetting notificationSetting;

    public NotificationSetting getNotificationSetting() {

        return notificationSetting;
    }

    public void setNotificationSetting(NotificationSetting notificationSetting) {

        this.notificationSetting = notificationSetting;
    }
}
