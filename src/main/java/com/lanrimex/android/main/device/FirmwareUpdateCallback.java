/*
 * Handles each firmware-state check during an upgrade. A state of "2" schedules the next check
 * through the activity's handler. Any other state closes an open confirm dialog, shows a success
 * dialog whose OK button finishes the activity, and shows the firmware using the activity's
 * upgradeVersion and mac. Both failure handlers show an error and bring back the update button
 * through showUpdateButton.
 */
package com.lanrimex.android.main.device;

import android.app.AlertDialog;

import com.lanrimex.android.R;
import com.lanrimex.android.api.ApiCallback;
import com.lanrimex.android.model.THResult;
import com.lanrimex.android.model.firmware.Firmware;
import com.lanrimex.android.model.firmware.FirmwareResult;
import com.lanrimex.android.util.DialogHelper;

/**
 * Polls while state is "2", every 5 seconds; any other state is treated as finished. A failed
 * check is shown, as its request does not, and ends the progress.
 */
class FirmwareUpdateCallback implements ApiCallback<FirmwareResult> {
    final FirmwareUpdateActivity activity;

    FirmwareUpdateCallback(FirmwareUpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(FirmwareResult result) {
        // A reply that comes after the screen was left neither shows nor checks anything.
        if (activity.isDestroyed()) {
            return;
        }
        Firmware firmware = result.getBody().getFirmware();
        if (firmware.getState().equals("2")) {
            activity.handler.postDelayed(new DelayedFirmwareQueryRunnable(FirmwareUpdateCallback.this), 5000);
        } else {
            // Any dialog still held in confirmDialog is closed and cleared first, because the same
            // field then holds the success dialog.
            if (activity.confirmDialog != null && activity.confirmDialog.isShowing()) {
                activity.confirmDialog.dismiss();
                activity.confirmDialog = null;
            }
            AlertDialog.Builder builder =
                    new AlertDialog.Builder(activity).setMessage(R.string.firmware_updated_successfully).setPositiveButton(R.string.ok, new FinishOnClickListener(FirmwareUpdateCallback.this));
            activity.confirmDialog = builder.create();
            activity.confirmDialog.setCancelable(true);
            activity.confirmDialog.show();
            // Both versions are set to the version the upgrade targeted, so the firmware shown has
            // a current version equal to the target, whatever the reply contained.
            firmware.setUpgradeVersion(activity.upgradeVersion);
            firmware.setCurrentVersion(activity.upgradeVersion);
            firmware.setMac(activity.mac);
            FirmwareUpdateActivity.callShowFirmware(activity, firmware);
        }

    }

    @Override
    public void onFailure(THResult result) {
        DialogHelper.showDefaultErrorCode(activity, result.getCode());
        activity.showUpdateButton();
    }

    @Override
    public void onFailure(String message) {
        DialogHelper.showMessageResId(activity, R.string.network_error);
        activity.showUpdateButton();
    }

    @Override
    public void onStart() {

    }
}
