/*
 * Handles the response to the device control request. On success it records the new state on the
 * cached device, saves it, shows a toast saying whether the device is now open or closed, and
 * closes the activity. Any failure opens the activity's retry-or-finish dialog.
 */
package com.lanrimex.android.shortCut;

import android.util.Log;
import android.widget.Toast;

import com.lanrimex.android.R;
import com.lanrimex.android.api.ApiCallback;
import com.lanrimex.android.model.THResult;

class ControlCallback implements ApiCallback<THResult> {

    final DeviceShortCutActivity activity;

    ControlCallback(DeviceShortCutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(THResult error) {
        activity.showErrorDialog(R.string.email_description);

    }

    @Override
    public void onSuccess(THResult result) {
        Log.e("test", "\u64cd\u63a7\u8bbe\u5907\u7ed3\u679c:\t" + result.isSuccess() + "\t" + result.getMessage());
        if(result.isSuccess()) {
            // activity.state holds the toggled value chosen in DeviceFetchCallback, so the stored
            // device now reflects the command just applied, and isOpen below is read after that
            // update.
            activity.device.setState(activity.state);
            activity.device.save();
            if(activity.device.isOpen()){
                Toast.makeText(activity,activity.getResources().getString(R.string.operation_open), Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(activity,activity.getResources().getString(R.string.operation_closed), Toast.LENGTH_SHORT).show();
            }
            activity.finish();
        }else{
            // A response that arrived but reports failure gets its own message, distinct from the
            // transport failures handled above and below.
            activity.showErrorDialog(R.string.operation_fial);
        }
    }

    @Override
    public void onFailure(String responseBody) {
        activity.showErrorDialog(R.string.email_description);
    }

    @Override
    public void onStart() {

    }
}
