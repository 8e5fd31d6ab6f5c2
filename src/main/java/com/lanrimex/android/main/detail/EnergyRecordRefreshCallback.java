/*
 * Same load cycle as EnergyRecordCallback but without wiring the settings button. The range radio
 * group is disabled at start and enabled on every outcome. Success stores the records and fills
 * the chart for the range given at construction.
 */
package com.lanrimex.android.main.detail;

import com.lanrimex.android.model.THResult;
import com.lanrimex.android.model.energy.EnergyRecordResult;

class EnergyRecordRefreshCallback implements com.lanrimex.android.api.ApiCallback<EnergyRecordResult> {
    final EnergyActivity activity;
    final int range;

    EnergyRecordRefreshCallback(EnergyActivity activity, int range) {
        this.activity = activity;
        this.range = range;
    }

    @Override
    public void onSuccess(EnergyRecordResult result) {
        activity.energyRecords = result.getBody().getEnergyRecords();
        activity.fillChart(range, activity.energyRecords, result);
        activity.setRadioGroupEnabled(true);
    }

    @Override
    public void onFailure(THResult result) {
        // A string failure does not reach this line, so only a server-side failure drops the
        // stored records.
        activity.energyRecords = null;
        activity.setRadioGroupEnabled(true);
    }

    @Override
    public void onFailure(String err) {
        activity.setRadioGroupEnabled(true);
    }

    @Override
    public void onStart() {
        activity.setRadioGroupEnabled(false);
    }
}
