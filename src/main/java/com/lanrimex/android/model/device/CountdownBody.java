/*
 * Wraps the Countdown that Gson decodes from the JSON key "countDown" inside a reply body, exposed
 * through a getter and setter.
 */
package com.lanrimex.android.model.device;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CountdownBody implements Serializable {
    @SerializedName("countDown")
    Countdown countdown;

    public Countdown getCountdown() {
        return countdown;
    }

    public void setCountdown(Countdown countdown) {
        this.countdown = countdown;
    }
}
