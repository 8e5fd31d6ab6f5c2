/*
 * Dialog button handler on the power price screen whose only action is closing the dialog. It
 * never uses the held activity.
 */
package com.lanrimex.android.main.detail;

import android.content.DialogInterface;

class PowerPriceDismissListener implements DialogInterface.OnClickListener{

    final PowerPriceSettingActivity activity;

    PowerPriceDismissListener(PowerPriceSettingActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
