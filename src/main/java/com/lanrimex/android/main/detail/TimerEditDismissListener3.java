package com.lanrimex.android.main.detail;

/**
 * This button only closes the dialog, and the activity is left unchanged.
 */
class TimerEditDismissListener3 implements android.content.DialogInterface.OnClickListener {
    final TimerEditActivity activity;


    TimerEditDismissListener3(TimerEditActivity timerEditActivity) {
        this.activity = timerEditActivity;
    }

    @Override
    public void onClick(final android.content.DialogInterface dialogInterface, final int i) {
        dialogInterface.dismiss();
    }
}
