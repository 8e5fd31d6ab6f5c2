/*
 * Dialog button handler whose click only closes the dialog it belongs to and leaves the activity
 * as it is.
 */
package com.lanrimex.android.main.detail.security;

import android.content.DialogInterface;

class SecurityDismissListener implements DialogInterface.OnClickListener {
    final SecurityComponentsActivity activity;

    SecurityDismissListener(SecurityComponentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
