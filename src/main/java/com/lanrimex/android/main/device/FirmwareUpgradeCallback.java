package com.lanrimex.android.main.device;

import android.os.Handler;

import com.lanrimex.android.api.ApiCallback;
import com.lanrimex.android.model.THResult;

/**
 * Upgrade request callback; a success polls the version again after 5 seconds.
 */
class FirmwareUpgradeCallback implements ApiCallback<THResult> {
    final FirmwareUpdateActivity activity;

    FirmwareUpgradeCallback(FirmwareUpdateActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onSuccess(THResult result) {
        new Handler().postDelayed(new DelayedRetryRunnable(FirmwareUpgradeCallback.this), 5000);

    }

    @Override
    public void onFailure(THResult result) {

    }

    @Override
    public void onFailure(String message) {

    }

    @Override
    public void onStart() {


    }
}
