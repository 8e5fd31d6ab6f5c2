/*
 * Shows the offline dialog when its view is tapped. The dialog offers cancel, which only
 * dismisses, and reconnect, which opens AddDeviceActivity in smart link mode. The adapter's
 * context is cast to Activity, so it must be one.
 */
package com.lanrimex.android.main.device;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.lanrimex.android.R;

class OfflineDialogClickListener implements View.OnClickListener {

    final DeviceAdapter owner;

    OfflineDialogClickListener(DeviceAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // No dialog is shown while the activity is finishing, since its window is going away.
        if (!((Activity) owner.context).isFinishing()) {
            AlertDialog alertDialog = new AlertDialog.Builder(owner.context)
                    .setTitle(R.string.offline_title).setMessage(R.string.offline_message)
                    .setNegativeButton(R.string.cancel, new DismissClickListener(this))
                    .setPositiveButton(R.string.offline_reconnect, new ReconnectClickListener(this))
                    .create();
            alertDialog.setCancelable(true);
            alertDialog.show();
        }
    }

}
