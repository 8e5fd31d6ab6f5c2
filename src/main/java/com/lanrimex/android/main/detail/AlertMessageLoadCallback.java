/*
 * Handles the server's reply when the device's alert message is loaded. It reads
 * alertMessageSetting.content from the response body, then opens the activity's text-entry dialog
 * prefilled with that text, under the key "device_alert_message" that DeviceAlertDialogListener
 * checks for.
 */
package com.lanrimex.android.main.detail;

import com.lanrimex.android.R;
import com.lanrimex.android.api.ApiCallback;
import com.lanrimex.android.model.THResult;

import org.json.JSONException;
import org.json.JSONObject;

class AlertMessageLoadCallback implements ApiCallback<THResult> {

    final DeviceDetailActivity activity;

    AlertMessageLoadCallback(DeviceDetailActivity activity){
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(THResult body) {
        // Stays null if the body cannot be parsed or lacks alertMessageSetting or content. The
        // dialog still opens in that case, only without prefilled text.
        String alertMessage = null;
        try{
            JSONObject response = new JSONObject(body.getBody().toString());
            JSONObject msgObject = response.getJSONObject("alertMessageSetting");
            alertMessage = msgObject.getString("content");
        }catch (JSONException e){
            e.printStackTrace();
        }
        activity.showEnterAlertDialog(activity.getString(R.string.enter_alert_message), "device_alert_message", alertMessage);
    }

    @Override
    public void onFailure(THResult body) {
    }

    @Override
    public void onFailure(String err) {
    }
}
