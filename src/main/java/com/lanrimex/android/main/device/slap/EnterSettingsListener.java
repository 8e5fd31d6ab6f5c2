/*
 * OK handler of the empty-password warning. It opens SmartLinkAPSettingActivity from the
 * connecter's activity with request code 1, so the result returns to that activity.
 */
package com.lanrimex.android.main.device.slap;

import android.content.DialogInterface;
import android.content.Intent;

class EnterSettingsListener implements DialogInterface.OnClickListener {

    final ApAutoConnecter owner;

    EnterSettingsListener(ApAutoConnecter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent it = new Intent(owner.activity, SmartLinkAPSettingActivity.class);
        owner.activity.startActivityForResult(it, 1);
    }

}
