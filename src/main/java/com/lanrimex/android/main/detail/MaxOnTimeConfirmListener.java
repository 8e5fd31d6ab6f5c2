/*
 * Confirm button handler for the max-on-time dialog: it saves the activity's current type and
 * selectedMinutes with the flag true, then closes the dialog.
 */
package com.lanrimex.android.main.detail;

import android.content.DialogInterface;

class MaxOnTimeConfirmListener implements DialogInterface.OnClickListener {

    final MaxOnTimeActivity activity;

    MaxOnTimeConfirmListener(MaxOnTimeActivity context) {
        activity = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.saveLongestTime(activity.type, activity.selectedMinutes, true);
        dialog.dismiss();
    }
}
