/*
 * Handles the response of an API call made from APWifiActivity. On success it reads productNo from
 * body.device and registers the device with the activity's access token, passing the outcome to
 * AddDeviceCallback. A THResult failure saves the SSID with an empty password and calls
 * requestModuleInfo again while sendRetryCount is below 8; past that it hides the dialog, shows a
 * toast and closes the screen. A message-only failure ends registration.
 */
package com.lanrimex.android.main.device.slap;

import android.widget.Toast;

import com.lanrimex.android.R;
import com.lanrimex.android.api.ApiCallback;
import com.lanrimex.android.api.DeviceApi;
import com.lanrimex.android.model.THResult;
import com.lanrimex.android.util.PreferenceStore;

import org.json.JSONException;
import org.json.JSONObject;

class ReconnectCallback implements ApiCallback<THResult> {
    final APWifiActivity activity;

    ReconnectCallback(APWifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        // The registering dialog is shown only when not already showing, so repeated attempts
        // reuse the one dialog.
        if (activity.registeringDialog != null && !activity.registeringDialog.isShowing()) {
            activity.registeringDialog.show();
        }
    }

    @Override
    public void onSuccess(THResult response) {
        String productNo = null;
        try {
            JSONObject body = new JSONObject(response.getBody().toString());
            JSONObject deviceJson = body.getJSONObject("device");
            productNo = deviceJson.getString("productNo");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        DeviceApi api = new DeviceApi(activity);
        // AddDeviceCallback is handed this object so it can reach the same activity.
        api.registerDevice(activity.accessToken, productNo, new AddDeviceCallback(this));
    }

    @Override
    public void onFailure(THResult response) {
        PreferenceStore.saveSmartLinkWifi(activity, activity.ssidView
                        .getText().toString(),
                "");

        // sendRetryCount is only read here: counts 0 to 7 retry, and 8 or more give up.
        if (activity.sendRetryCount < 8) {
            activity.requestModuleInfo();
        } else {
            activity.registeringDialog.hide();
            Toast.makeText(activity,
                    R.string.toast_reconnect_failed,
                    Toast.LENGTH_LONG).show();
            activity.finish();
        }
    }

    @Override
    public void onFailure(String message) {
        activity.finishRegistration();
    }
}
