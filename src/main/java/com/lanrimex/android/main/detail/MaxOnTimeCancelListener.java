/*
 * Cancel button handler for a MaxOnTimeActivity dialog: pressing it closes the dialog and changes
 * no setting.
 */
package com.lanrimex.android.main.detail;

import android.content.DialogInterface;

class MaxOnTimeCancelListener implements DialogInterface.OnClickListener {

    final MaxOnTimeActivity activity;

    MaxOnTimeCancelListener(MaxOnTimeActivity context) {
        activity = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
