/*
 * Dialog button handler that closes the dialog it belongs to and leaves MaxOnTimeActivity's values
 * untouched.
 */
package com.lanrimex.android.main.detail;

import android.content.DialogInterface;

class MaxOnTimeDismissListener implements DialogInterface.OnClickListener {

    final MaxOnTimeActivity activity;

    MaxOnTimeDismissListener(MaxOnTimeActivity context) {
        activity = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
