/*
 * Drives one energy record load for a fixed range. onStart disables the range radio group so no
 * other range can be picked mid-request, and every outcome enables it again. Success stores the
 * records on the activity and fills the chart.
 */
package com.lanrimex.android.main.detail;

import com.lanrimex.android.R;
import com.lanrimex.android.model.THResult;
import com.lanrimex.android.model.energy.EnergyRecordResult;

class EnergyRecordCallback implements com.lanrimex.android.api.ApiCallback<EnergyRecordResult> {
    final EnergyActivity activity;
    final int range;

    EnergyRecordCallback(EnergyActivity activity, int range) {
        this.activity = activity;
        this.range = range;
    }

    @Override
    public void onSuccess(EnergyRecordResult result) {
        // Points the settings button at the activity on each successful load;
        // EnergyRecordRefreshCallback skips this step.
        activity.findViewById(R.id.iv_setting).setOnClickListener(activity);
        activity.energyRecords = result.getBody().getEnergyRecords();
        activity.fillChart(range, activity.energyRecords, result);
        activity.setRadioGroupEnabled(true);
    }

    @Override
    public void onFailure(THResult result) {
        // Only a server-side failure clears the stored records; a string failure keeps whatever
        // records were stored before.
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
