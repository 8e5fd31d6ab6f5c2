/*
 * Confirm button of a rename dialog. It closes the dialog, then asks the activity to rename the
 * device only when the trimmed text differs from the current name, so an unchanged name sends no
 * request: current "Hall" and typed " Hall " match after the trim.
 */
package com.lanrimex.android.main.detail;

import android.content.DialogInterface;

import com.lanrimex.android.widget.GothamEditText;

class DeviceNameConfirmListener implements DialogInterface.OnClickListener {

    final DeviceDetailActivity activity;
    final GothamEditText nameEdit;

    DeviceNameConfirmListener(DeviceDetailActivity activity,
                              GothamEditText nameEdit) {
        this.activity = activity;
        this.nameEdit = nameEdit;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (!activity.device.getName().equals(nameEdit.getText().toString().trim())) {
            activity.renameDevice(nameEdit.getText().toString());
        }
    }

}
