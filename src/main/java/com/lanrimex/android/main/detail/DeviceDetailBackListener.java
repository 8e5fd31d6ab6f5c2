/*
 * Sends a click on any view it is set on to the detail activity's onBackPressed, so the click acts
 * like the system back key.
 */
package com.lanrimex.android.main.detail;

import android.view.View;

class DeviceDetailBackListener implements View.OnClickListener {

    final DeviceDetailActivity activity;

    DeviceDetailBackListener(DeviceDetailActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
