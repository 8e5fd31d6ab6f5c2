/*
 * Cancels the stage after linking when the user dismisses its dialog: it stops the server polling,
 * stops the smart linker and shows a cancellation toast.
 */
package com.lanrimex.android.main.device;

import android.content.DialogInterface;
import android.widget.Toast;

import com.lanrimex.android.R;

class SmartLinkCancelListener implements DialogInterface.OnCancelListener {

    final SmartLinkActivity activity;

    SmartLinkCancelListener(SmartLinkActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.stopPollTimer();
        activity.smartLinker.stop();
        Toast.makeText(activity, activity.getString(R.string.cancel_smart_link),
                Toast.LENGTH_SHORT).show();
    }

}
