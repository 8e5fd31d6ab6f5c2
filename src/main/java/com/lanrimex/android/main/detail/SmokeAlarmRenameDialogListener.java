package com.lanrimex.android.main.detail;

import android.content.DialogInterface;

import com.lanrimex.android.widget.GothamEditText;

/**
 * Handles the confirm button of the rename dialog for a smoke alarm and then restarts the alarm
 * animation if a reset is pending.
 */
class SmokeAlarmRenameDialogListener implements android.content.DialogInterface.OnClickListener {
    final SmokeAlarmActivity this$0;
    final GothamEditText val$nameEdit;

    SmokeAlarmRenameDialogListener(SmokeAlarmActivity smokeAlarmActivity, GothamEditText gothamEditText) {
        this.this$0 = smokeAlarmActivity;
        this.val$nameEdit = gothamEditText;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        // The name is compared after trimming, so only a change beyond whitespace triggers a
        // rename request.
        if (!this.this$0.device.getName().equals(this.val$nameEdit.getText().toString().trim())) {
            // The untrimmed text is the one sent.
            this.this$0.renameDevice2(this.val$nameEdit.getText().toString());
        }
        if (this.this$0.resetPending) {
            // Stopping first makes start() replay the animation from its first frame rather than
            // leave a running one untouched.
            if (this.this$0.alarmAnimation.isRunning()) {
                this.this$0.alarmAnimation.stop();
            }
            this.this$0.alarmAnimation.start();
        }
    }
}
