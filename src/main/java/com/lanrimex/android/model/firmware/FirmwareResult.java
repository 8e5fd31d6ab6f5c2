/*
 * Response wrapper that pairs BaseResult's fields with a "body" parsed as a FirmwareBody.
 */
package com.lanrimex.android.model.firmware;

import com.lanrimex.android.model.BaseResult;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FirmwareResult extends BaseResult implements Serializable {

    @SerializedName(value = "body")
    FirmwareBody body;

    public FirmwareBody getBody() {
        return body;
    }

    public void setBody(FirmwareBody body) {
        this.body = body;
    }
}
