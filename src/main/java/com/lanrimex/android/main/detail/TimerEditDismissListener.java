/*
 * Dialog button listener for the timer edit screen that just closes the dialog and changes no
 * activity state.
 */
package com.lanrimex.android.main.detail;

import android.content.DialogInterface;

class TimerEditDismissListener implements DialogInterface.OnClickListener {
    final TimerEditActivity activity;

    TimerEditDismissListener(TimerEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
