package com.lanrimex.android.main.detail;

import com.lanrimex.android.model.THResult;
import com.lanrimex.android.model.energy.EnergyRecordResult;

/**
 * Same as the initial record load, but leaves the settings button listener untouched.
 */
class EnergyRecordRefreshCallback implements com.lanrimex.android.api.ApiCallback<EnergyRecordResult> {
    final EnergyActivity this$0;
    final int val$position;

    EnergyRecordRefreshCallback(EnergyActivity energyActivity, int i) {
        this.this$0 = energyActivity;
        this.val$position = i;
    }

    @Override
    public void onSuccess(EnergyRecordResult energyRecordResult) {
        this.this$0.energyRecords = energyRecordResult.getBody().getEnergyRecords();
        this.this$0.fillChart(this.val$position, this.this$0.energyRecords, energyRecordResult);
        this.this$0.setRadioGroupEnabled(true);
    }

    @Override
    public void onFailure(THResult tHResult) {
        // A failure reported by the server drops the cached records; a string failure leaves them
        // unchanged.
        this.this$0.energyRecords = null;
        this.this$0.setRadioGroupEnabled(true);
    }

    @Override
    public void onFailure(String str) {
        this.this$0.setRadioGroupEnabled(true);
    }

    @Override
    public void onStart() {
        this.this$0.setRadioGroupEnabled(false);
    }
}
