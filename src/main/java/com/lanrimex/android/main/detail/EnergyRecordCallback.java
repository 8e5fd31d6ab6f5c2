package com.lanrimex.android.main.detail;

import com.lanrimex.android.R;
import com.lanrimex.android.model.THResult;
import com.lanrimex.android.model.energy.EnergyRecordResult;

/**
 * Loads energy records for the selected range and keeps the range radio group disabled while the
 * request is in flight.
 */
class EnergyRecordCallback implements com.lanrimex.android.api.ApiCallback<EnergyRecordResult> {
    final EnergyActivity this$0;
    final int val$position;

    EnergyRecordCallback(EnergyActivity energyActivity, int i) {
        this.this$0 = energyActivity;
        this.val$position = i;
    }

    @Override
    public void onSuccess(EnergyRecordResult energyRecordResult) {
        // The settings button is wired only after the first successful load.
        this.this$0.findViewById(R.id.iv_setting).setOnClickListener(this.this$0);
        this.this$0.energyRecords = energyRecordResult.getBody().getEnergyRecords();
        this.this$0.fillChart(this.val$position, this.this$0.energyRecords, energyRecordResult);
        this.this$0.setRadioGroupEnabled(true);
    }

    @Override
    public void onFailure(THResult tHResult) {
        // A server-side failure clears the cached records, while a transport failure keeps the
        // previous ones.
        this.this$0.energyRecords = null;
        this.this$0.setRadioGroupEnabled(true);
    }

    @Override
    public void onFailure(String str) {
        this.this$0.setRadioGroupEnabled(true);
    }

    @Override
    public void onStart() {
        // Disabling the radio group blocks a second range request until this one finishes.
        this.this$0.setRadioGroupEnabled(false);
    }
}
