package com.lanrimex.android.main.device.slap;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

/**
 * Re-enables the choose dialog's confirm button once a network search round reports back.
 */
class ApPasswordDialog extends SsidConnecter {

    final APWifiActivity activity;

    ApPasswordDialog(APWifiActivity activity, Context context, String instance) {
        super(context, instance);
        this.activity = activity;

    }

    @Override
    public void onNetworkFoundRetry(WifiNetwork network, int retry) {
        super.onNetworkFoundRetry(network, retry);
        // The dialog may be absent or already dismissed, so the button is touched only while it is
        // showing.
        if (activity.apChooseDialog != null && activity.apChooseDialog.isShowing()) {
            Button b = activity.apChooseDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            if (!b.isEnabled()) {
                b.setEnabled(true);
            }
        }
    }

}
