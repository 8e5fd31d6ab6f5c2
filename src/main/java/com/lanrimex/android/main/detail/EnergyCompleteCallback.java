/*
 * API callback for the energy screen's clear-statistics request. Success passes the activity's
 * currentRange back into loadDeviceEnergyRange. Failures and start do nothing, so a rejected clear
 * leaves the records this callback sees untouched.
 */
package com.lanrimex.android.main.detail;

import com.lanrimex.android.model.THResult;

/**
 * After the clear request succeeds, reloads the data for the range currently selected.
 */
class EnergyCompleteCallback implements com.lanrimex.android.api.ApiCallback<THResult> {
    final EnergyActivity activity;

    EnergyCompleteCallback(final EnergyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(final THResult result) {
        activity.loadDeviceEnergyRange(activity.currentRange);
    }

    @Override
    public void onFailure(final THResult result) {
    }

    @Override
    public void onFailure(final String err) {
    }

    @Override
    public void onStart() {
    }
}
