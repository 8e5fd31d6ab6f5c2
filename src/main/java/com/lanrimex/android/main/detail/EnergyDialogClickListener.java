package com.lanrimex.android.main.detail;

/**
 * Any button of this dialog reloads the device's energy total.
 */
class EnergyDialogClickListener implements android.content.DialogInterface.OnClickListener {
    final EnergyActivity activity;

    EnergyDialogClickListener(final EnergyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final android.content.DialogInterface dialog, final int which) {
        activity.loadDeviceEnergyTotal();
    }
}
