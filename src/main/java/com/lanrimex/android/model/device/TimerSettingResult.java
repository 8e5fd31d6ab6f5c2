/*
 * Gson maps the "body" object of a timer-setting response onto a TimerSettingBody, alongside
 * whatever BaseResult holds. The getter returns null when the JSON has no body key.
 */
package com.lanrimex.android.model.device;

import com.lanrimex.android.model.BaseResult;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TimerSettingResult extends BaseResult implements Serializable {

    @SerializedName(value = "body")
    TimerSettingBody timerSettingBody;

    public TimerSettingBody getTimerSettingBody() {
        return timerSettingBody;
    }

    public void setTimerSettingBody(TimerSettingBody timerSettingBody) {
        this.timerSettingBody = timerSettingBody;
    }
}
