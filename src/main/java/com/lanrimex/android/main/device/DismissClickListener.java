/*
 * Closes the offline dialog when its negative button is pressed, and does nothing else.
 */
package com.lanrimex.android.main.device;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

    final OfflineDialogClickListener owner;

    DismissClickListener(OfflineDialogClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
