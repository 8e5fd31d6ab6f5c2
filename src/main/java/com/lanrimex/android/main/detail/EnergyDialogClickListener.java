package com.lanrimex.android.main.detail;

/**
 * Any button of this dialog clears the device's statistics.
 */
class EnergyDialogClickListener implements android.content.DialogInterface.OnClickListener {
    final EnergyActivity activity;

    EnergyDialogClickListener(final EnergyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final android.content.DialogInterface dialog, final int which) {
        activity.clearStatistics();
    }
}
