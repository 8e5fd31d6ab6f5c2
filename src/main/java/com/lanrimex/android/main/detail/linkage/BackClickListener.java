/*
 * Makes a back control behave like the system back key by forwarding the click to the detail
 * activity's onBackPressed.
 */
package com.lanrimex.android.main.detail.linkage;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final LinkageDetailActivity activity;

    BackClickListener(LinkageDetailActivity linkageDetailActivity) {
        activity = linkageDetailActivity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
