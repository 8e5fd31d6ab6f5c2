/*
 * Adds a step after the base SSID adapter handles a tapped network: the positive button of the
 * activity's choose dialog is enabled.
 */
package com.lanrimex.android.main.device.slap;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

/**
 * Re-enables the choose dialog's confirm button once a network is tapped.
 */
class ApChoiceAdapter extends SsidConnecter {

    final APWifiActivity activity;

    ApChoiceAdapter(APWifiActivity activity, Context context, String apSsid) {
        super(context, apSsid);
        this.activity = activity;

    }

    @Override
    public void onNetworkClicked(WifiNetwork network, int position) {
        super.onNetworkClicked(network, position);
        // Taps made while no choose dialog exists or is on screen change nothing here.
        if (activity.apChooseDialog != null && activity.apChooseDialog.isShowing()) {
            Button b = activity.apChooseDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            if (!b.isEnabled()) {
                b.setEnabled(true);
            }
        }
    }

}
