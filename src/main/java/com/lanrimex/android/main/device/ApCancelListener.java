/*
 * When the user cancels the access-point dialog, it stops ApConnectionActivity's scanning through
 * cancelScan and then confirms the cancellation with a short toast.
 */
package com.lanrimex.android.main.device;

import android.content.DialogInterface;
import android.widget.Toast;

import com.lanrimex.android.R;

class ApCancelListener implements DialogInterface.OnCancelListener {

    final ApConnectionActivity activity;

    ApCancelListener(ApConnectionActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.cancelScan();
        Toast.makeText(activity, R.string.cancel_ap, Toast.LENGTH_SHORT).show();
    }

}
