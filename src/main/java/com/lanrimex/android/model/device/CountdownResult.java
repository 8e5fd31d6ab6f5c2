/*
 * Extends BaseResult with a typed body: Gson decodes the JSON "body" object into a CountdownBody,
 * which holds the Countdown and is reached through getCountdownBody.
 */
package com.lanrimex.android.model.device;

import com.lanrimex.android.model.BaseResult;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CountdownResult extends BaseResult implements Serializable {
    public CountdownBody getCountdownBody() {
        return countdownBody;
    }

    public void setCountdownBody(CountdownBody countdownBody) {
        this.countdownBody = countdownBody;
    }

    @SerializedName("body")
    CountdownBody countdownBody;
}
