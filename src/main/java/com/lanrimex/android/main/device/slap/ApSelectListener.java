/*
 * Confirm handler of the AP choose dialog. It takes the adapter's selected network as selectedAp,
 * shows its SSID and fills in any password saved for that SSID.
 */
package com.lanrimex.android.main.device.slap;

import android.content.DialogInterface;
import android.widget.EditText;

import com.lanrimex.android.util.PreferenceStore;

class ApSelectListener implements DialogInterface.OnClickListener {

    final APWifiActivity activity;

    ApSelectListener(APWifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        WifiNetwork connection = activity.apAdapter.getSelected();
        // With no selection the fields keep their old values, but the buttons are still updated.
        if (connection != null) {
            activity.selectedAp = connection.getScanResult();
            activity.ssidView.setText(activity.selectedAp.SSID);
            EditText passwordView = activity.passwordView;
            passwordView.setText(PreferenceStore.getWifiPassword(activity, activity.selectedAp.SSID));
            // Puts the cursor after the filled-in password.
            activity.passwordView.setSelection(activity.passwordView.getText().length());
        }
        activity.updateButtons(true);
    }

}
