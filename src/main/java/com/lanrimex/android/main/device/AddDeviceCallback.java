/*
 * Registers a newly found device with the server and handles the result, as the callback that
 * SmartLinkQueryCallback passes to registerDevice. It reaches the activity through outer.activity
 * and replaces or dismisses the shared progressDialog at each stage. onStart shows the adding
 * dialog and stores the Wi-Fi credentials. onSuccess saves the returned device locally and returns
 * to the main screen. Both failure paths dismiss the dialog.
 */
package com.lanrimex.android.main.device;

import android.app.ProgressDialog;
import android.util.Log;
import android.widget.Toast;

import com.lanrimex.android.R;
import com.lanrimex.android.api.ApiCallback;
import com.lanrimex.android.model.THResult;
import com.lanrimex.android.model.device.DeviceItemBody;
import com.lanrimex.android.util.DialogHelper;
import com.lanrimex.android.util.JsonUtils;
import com.lanrimex.android.util.PreferenceStore;

class AddDeviceCallback implements ApiCallback<THResult> {

    final SmartLinkQueryCallback outer;

    AddDeviceCallback(SmartLinkQueryCallback outer) {
        this.outer = outer;
    }

    @Override
    public void onFailure(THResult result) {
        outer.activity.progressDialog.dismiss();
        Log.d(SmartLinkActivity.TAG, "onFailure" + result.getCode());
        Log.d(SmartLinkActivity.TAG, "onFailure" + result.getMessage());
        // Any other server code only dismisses the dialog and leaves the user on this screen.
        if (result.getCode().equals("10020")) {
            Toast.makeText(outer.activity, outer.activity.getString(R.string.ERROR_CODE_10020),
                    Toast.LENGTH_SHORT).show();
            outer.activity.goToMain();
        }
    }


    @Override
    public void onStart() {
        outer.activity.progressDialog.dismiss();
        outer.activity.progressDialog = ProgressDialog.show(outer.activity, "",
                outer.activity.getString(R.string.add_device), true, true,
                new AddDeviceCancelListener(this));

        // The password is stored per SSID so setupContent can prefill it next time; this happens
        // only once the device has been found and registration begins.
        PreferenceStore.saveSmartLinkWifiPassword(outer.activity, outer.activity.ssidView.getText().toString(),
                outer.activity.passwordView.getText().toString());

    }

    @Override
    public void onSuccess(THResult result) {
        outer.activity.progressDialog.dismiss();
        DeviceItemBody body = JsonUtils.fromJson(result.getBody().toString(),
                DeviceItemBody.class);
        body.getDevice().save();
        Toast.makeText(outer.activity, R.string.add_success, Toast.LENGTH_SHORT).show();
        outer.activity.goToMain();
    }

    @Override
    public void onFailure(String strMsg) {
        outer.activity.progressDialog.dismiss();
        DialogHelper.showMessage(outer.activity, outer.activity.getString(R.string.conn_timeout));
        Log.d(SmartLinkActivity.TAG, "onHttpError" + strMsg);
    }

}
