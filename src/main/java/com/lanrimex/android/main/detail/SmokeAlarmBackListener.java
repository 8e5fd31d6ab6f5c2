/*
 * Sends clicks on whatever view it is set on to the smoke alarm activity's onBackPressed, so the
 * click acts like the system back key.
 */
package com.lanrimex.android.main.detail;

import android.view.View;

class SmokeAlarmBackListener implements View.OnClickListener {

    final SmokeAlarmActivity activity;

    SmokeAlarmBackListener(SmokeAlarmActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
