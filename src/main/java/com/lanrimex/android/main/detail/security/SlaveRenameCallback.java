/*
 * Applies a sensor rename locally once the cloud accepts it: the tapped row's text, each matching
 * entry in the activity's slaves list and each stored SlaveDevice with that device number. On
 * either failure callback nothing local changes.
 */
package com.lanrimex.android.main.detail.security;

import com.lanrimex.android.api.ApiCallback;
import com.lanrimex.android.model.THResult;
import com.lanrimex.android.model.device.SlaveDevice;
import com.lanrimex.android.widget.GothamTextView;
import com.orm.SugarRecord;

/**
 * After the cloud renames a sensor: the row, the screen's list and the stored sensor take the name.
 */
class SlaveRenameCallback implements ApiCallback<THResult> {

    final SecurityComponentsActivity activity;
    final String name;
    final String deviceNo;
    final GothamTextView nameView;

    SlaveRenameCallback(SecurityComponentsActivity activity, String name, String deviceNo, GothamTextView nameView) {
        this.activity = activity;
        this.name = name;
        this.deviceNo = deviceNo;
        this.nameView = nameView;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(THResult result) {
        nameView.setText(name);
        // The list may have been replaced by SlavesLoadCallback since the dialog opened, so
        // entries are matched by device number, not by position.
        for (SlaveDevice slave : activity.slaves) {
            if (slave.getDeviceNo().equals(deviceNo)) {
                slave.setName(name);
            }
        }
        // Saving every stored row with this device number means a later load from storage shows
        // the new name.
        for (SlaveDevice slave : SugarRecord.find(SlaveDevice.class, "device_no = ?", deviceNo)) {
            slave.setName(name);
            slave.save();
        }
    }

    @Override
    public void onFailure(THResult result) {
    }

    @Override
    public void onFailure(String err) {
    }
}
