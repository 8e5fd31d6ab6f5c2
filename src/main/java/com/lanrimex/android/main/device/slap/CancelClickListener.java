/*
 * Negative-button handler of the confirm-modify alert from EditButtonClickListener; it closes that
 * listener's preference dialog, so the edit is dropped without being applied.
 */
package com.lanrimex.android.main.device.slap;

import android.content.DialogInterface;

class CancelClickListener implements android.content.DialogInterface.OnClickListener {
    final EditButtonClickListener holder;
    CancelClickListener(EditButtonClickListener editButtonClickListener) {
        this.holder = editButtonClickListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.holder.dialog.dismiss();
    }
}
