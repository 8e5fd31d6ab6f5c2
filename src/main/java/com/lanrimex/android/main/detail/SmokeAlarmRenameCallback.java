/*
 * Applies a smoke alarm rename locally once the server accepts it. It deletes the stored device by
 * its number, saves it under the new name, shows the name and sets changed. Failure and start do
 * nothing, so a rejected rename changes nothing.
 */
package com.lanrimex.android.main.detail;

import android.widget.Toast;

import com.lanrimex.android.R;
import com.lanrimex.android.model.THResult;

class SmokeAlarmRenameCallback implements com.lanrimex.android.api.ApiCallback<THResult> {
    final String newName;
    final SmokeAlarmActivity activity;

    SmokeAlarmRenameCallback(SmokeAlarmActivity activity, String newName) {
        this.activity = activity;
        this.newName = newName;
    }

    @Override
    public void onSuccess(THResult result) {
        activity.device.deleteDeviceByDeviceNo();
        activity.device.setName(newName);
        activity.device.save();
        activity.changed = true;
        activity.deviceNameView.setText(newName);
        Toast.makeText(activity, R.string.update_name_successfully, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailure(THResult result) {
    }

    @Override
    public void onFailure(String err) {
    }

    @Override
    public void onStart() {
    }
}
