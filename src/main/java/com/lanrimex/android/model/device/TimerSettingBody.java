package com.lanrimex.android.model.device;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * JSON body holding the timer list of a device or group under "timeSettings".
 */
public class TimerSettingBody implements Serializable {
    @SerializedName("timeSettings")
    List<TimerSetting> timerSettings;

    /**
     * Null, not an empty list, when the JSON has no "timeSettings" key.
     */
    public List<TimerSetting> getTimerSettings() {
        return timerSettings;
    }
}
