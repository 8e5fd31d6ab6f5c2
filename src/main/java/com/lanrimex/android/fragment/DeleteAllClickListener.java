/*
 * Starts delete-all from the title bar button. A click only opens a confirm dialog;
 * DeleteConfirmListener sends the request, reaching the fragment through this listener's field.
 */
package com.lanrimex.android.fragment;

import android.view.View;

import com.lanrimex.android.R;
import com.lanrimex.android.util.DialogHelper;

class DeleteAllClickListener implements View.OnClickListener {

    final MessageFragment fragment;

    DeleteAllClickListener(MessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        DialogHelper.showMessageWithCancel(fragment.activity,
                R.string.delete_all_message_alert,
                new DeleteConfirmListener(this));
    }
}
