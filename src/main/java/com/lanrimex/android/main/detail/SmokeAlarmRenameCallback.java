package com.lanrimex.android.main.detail;

import android.widget.Toast;

import com.lanrimex.android.R;
import com.lanrimex.android.model.THResult;

/**
 * On a successful rename, replaces the stored device record and updates the title.
 */
class SmokeAlarmRenameCallback implements com.lanrimex.android.api.ApiCallback<THResult> {
    final String val$newName;
    final SmokeAlarmActivity this$0;

    SmokeAlarmRenameCallback(SmokeAlarmActivity smokeAlarmActivity, String str) {
        this.this$0 = smokeAlarmActivity;
        this.val$newName = str;
    }

    @Override
    public void onSuccess(THResult tHResult) {
        // The existing row is deleted before the renamed copy is saved, so the store keeps only
        // one entry for this device number.
        this.this$0.device.deleteDeviceByDeviceNo();
        this.this$0.device.setName(val$newName);
        this.this$0.device.save();
        // The flag signals that the caller's view has to reload.
        this.this$0.changed = true;
        this.this$0.deviceNameView.setText(val$newName);
        Toast.makeText(this.this$0, R.string.update_name_successfully, 0).show();
    }

    @Override
    public void onFailure(THResult tHResult) {
    }

    @Override
    public void onFailure(String str) {
    }

    @Override
    public void onStart() {
    }
}
