package com.lanrimex.android.main.detail;

import com.lanrimex.android.model.THResult;

/**
 * After the energy request succeeds, reloads the data for the range currently selected.
 */
class EnergyCompleteCallback implements com.lanrimex.android.api.ApiCallback<THResult> {
    final EnergyActivity activity;

    EnergyCompleteCallback(final EnergyActivity energyActivity) {
        this.activity = energyActivity;
    }

    @Override
    public void onSuccess(final THResult tHResult) {
        activity.loadDeviceEnergyRange(this.activity.currentRange);
    }

    @Override
    public void onFailure(final THResult tHResult) {
    }

    @Override
    public void onFailure(final String str) {
    }

    @Override
    public void onStart() {
    }
}
