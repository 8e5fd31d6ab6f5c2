package com.lanrimex.android.main.detail;

/**
 * Any button of this dialog reloads the device's energy total.
 */
class EnergyDialogClickListener implements android.content.DialogInterface.OnClickListener {
    final EnergyActivity activity;

    EnergyDialogClickListener(final EnergyActivity energyActivity) {
        this.activity = energyActivity;
    }

    @Override
    public void onClick(final android.content.DialogInterface dialogInterface, final int i) {
        activity.loadDeviceEnergyTotal();
    }
}
