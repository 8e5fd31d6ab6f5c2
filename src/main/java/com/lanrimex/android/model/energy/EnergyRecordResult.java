/*
 * Response wrapper that adds Gson's "body" key, parsed as an EnergyRecordBody, to the fields of
 * BaseResult.
 */
package com.lanrimex.android.model.energy;

import com.lanrimex.android.model.BaseResult;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EnergyRecordResult extends BaseResult implements Serializable {

    @SerializedName(value = "body")
    EnergyRecordBody body;

    public EnergyRecordBody getBody() {
        return body;
    }

    public void setBody(EnergyRecordBody body) {
        this.body = body;
    }
}
