package com.lanrimex.android.main.device;

import com.lanrimex.android.api.ApiCallback;
import com.lanrimex.android.model.THResult;

/**
 * Upgrade request callback; a success polls the version again after 5 seconds, a failure (whose
 * error the request shows) brings the update button back.
 */
class FirmwareUpgradeCallback implements ApiCallback<THResult> {
    final FirmwareUpdateActivity activity;

    FirmwareUpgradeCallback(FirmwareUpdateActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onSuccess(THResult result) {
        activity.handler.postDelayed(new DelayedRetryRunnable(FirmwareUpgradeCallback.this), 5000);

    }

    @Override
    public void onFailure(THResult result) {
        activity.showUpdateButton();
    }

    @Override
    public void onFailure(String message) {
        activity.showUpdateButton();
    }

    @Override
    public void onStart() {


    }
}
