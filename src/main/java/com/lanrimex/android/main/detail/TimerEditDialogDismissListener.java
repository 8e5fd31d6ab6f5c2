/*
 * Button handler for a TimerEditActivity dialog that only closes the dialog, leaving the timer
 * being edited unchanged.
 */
package com.lanrimex.android.main.detail;

import android.content.DialogInterface;

class TimerEditDialogDismissListener implements DialogInterface.OnClickListener {

    final TimerEditActivity activity;

    TimerEditDialogDismissListener(TimerEditActivity context) {
        activity = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
