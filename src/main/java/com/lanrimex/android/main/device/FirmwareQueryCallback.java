/*
 * Handles the reply to a firmware query. Before the request it hides the status text, the progress
 * bar, the update button and the message text. On success it passes the returned firmware to the
 * activity's callShowFirmware. Both failure handlers do nothing, so after a failure those views
 * stay hidden.
 */
package com.lanrimex.android.main.device;

import android.view.View;

import com.lanrimex.android.api.ApiCallback;
import com.lanrimex.android.model.THResult;
import com.lanrimex.android.model.firmware.Firmware;
import com.lanrimex.android.model.firmware.FirmwareResult;

class FirmwareQueryCallback implements ApiCallback<FirmwareResult> {
    final FirmwareUpdateActivity activity;

    FirmwareQueryCallback(FirmwareUpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(FirmwareResult result) {
        Firmware firmware = result.getBody().getFirmware();
        FirmwareUpdateActivity.callShowFirmware(activity, firmware);

    }

    @Override
    public void onFailure(THResult result) {

    }

    @Override
    public void onFailure(String message) {

    }

    @Override
    public void onStart() {
        activity.statusText.setVisibility(View.GONE);
        activity.progressBar.setVisibility(View.GONE);
        activity.updateButton.setVisibility(View.GONE);
        activity.messageText.setVisibility(View.GONE);
    }
}
