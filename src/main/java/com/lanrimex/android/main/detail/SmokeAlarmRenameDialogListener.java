/*
 * Confirm handler for the smoke alarm rename dialog. It dismisses the dialog and sends a rename
 * only when the name actually changed. If a reset is pending, it then restarts the alarm
 * animation.
 */
package com.lanrimex.android.main.detail;

import android.content.DialogInterface;

import com.lanrimex.android.widget.GothamEditText;

class SmokeAlarmRenameDialogListener implements android.content.DialogInterface.OnClickListener {
    final SmokeAlarmActivity activity;
    final GothamEditText nameEdit;

    SmokeAlarmRenameDialogListener(SmokeAlarmActivity activity, GothamEditText nameEdit) {
        this.activity = activity;
        this.nameEdit = nameEdit;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The comparison trims the text, but the untrimmed text is what gets sent. Editing
        // "Kitchen" to "Kitchen " sends nothing, while "Hall " is sent with its trailing space.
        if (!activity.device.getName().equals(nameEdit.getText().toString().trim())) {
            activity.renameSmokeAlarm(nameEdit.getText().toString());
        }
        if (activity.resetPending) {
            // Stopping a running animation first makes the start call below begin it again.
            if (activity.alarmAnimation.isRunning()) {
                activity.alarmAnimation.stop();
            }
            activity.alarmAnimation.start();
        }
    }
}
