/*
 * Dialog button handler that only dismisses the dialog. The stored timer edit activity is never
 * used, so nothing on that screen changes.
 */
package com.lanrimex.android.main.detail;

class TimerEditCancelListener implements android.content.DialogInterface.OnClickListener {
    final TimerEditActivity activity;


    TimerEditCancelListener(TimerEditActivity timerEditActivity) {
        this.activity = timerEditActivity;
    }

    @Override
    public void onClick(final android.content.DialogInterface dialogInterface, final int i) {
        dialogInterface.dismiss();
    }
}
