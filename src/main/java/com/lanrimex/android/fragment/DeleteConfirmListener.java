/*
 * Runs when a confirm dialog button is pressed and asks the fragment to delete all messages. which
 * is ignored, so any button this listener is bound to triggers it.
 */
package com.lanrimex.android.fragment;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {

    final DeleteAllClickListener listener;

    DeleteConfirmListener(DeleteAllClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        listener.fragment.deleteAll();
    }
}
