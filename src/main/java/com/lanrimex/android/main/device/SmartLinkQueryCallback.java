/*
 * Handles each server lookup of the device by MAC during polling. A found device stops the polling
 * and moves on to registration with the product number from the response. A server failure is
 * tolerated until retryCount passes 5, while a network failure ends polling at once.
 */
package com.lanrimex.android.main.device;

import android.util.Log;

import com.lanrimex.android.R;
import com.lanrimex.android.api.ApiCallback;
import com.lanrimex.android.api.DeviceApi;
import com.lanrimex.android.model.THResult;
import com.lanrimex.android.util.DialogHelper;

import org.json.JSONException;
import org.json.JSONObject;

class SmartLinkQueryCallback implements ApiCallback<THResult> {

    final SmartLinkActivity activity;

    SmartLinkQueryCallback(SmartLinkActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onFailure(THResult result) {
        // Earlier failures leave the Timer running, so the next tick queries again; only code
        // 10021 adds a specific message.
        if (activity.retryCount > 5) {
            activity.stopPollTimer();
            activity.progressDialog.hide();

            if (result.getCode().equals("10021")) {
                DialogHelper.showMessageResId(activity, R.string.ERROR_CODE_10021);
            }
        }

        Log.d(SmartLinkActivity.TAG, "onFailure" + result.getMessage());
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(THResult result) {
        // Polling stops before registering so a later tick cannot start a second registration.
        activity.stopPollTimer();

        try {
            // Expects a body shaped like {"device": {"productNo": ...}}; a missing key throws
            // JSONException, which is printed and leaves the dialog up.
            String productNo = new JSONObject(result.getBody().toString()).getJSONObject("device").getString("productNo");
            Log.d(SmartLinkActivity.TAG, "productNo:" + productNo);
            new DeviceApi(activity).registerDevice(activity.accessToken, productNo,
                    new AddDeviceCallback(this));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(String strMsg) {
        activity.stopPollTimer();
        activity.progressDialog.hide();
        DialogHelper.showMessage(activity, activity.getString(R.string.conn_timeout));
        Log.d(SmartLinkActivity.TAG, "onHttpError" + strMsg);

    }

}
