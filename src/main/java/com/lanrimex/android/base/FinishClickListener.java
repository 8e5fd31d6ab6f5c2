/*
 * Click listener that finishes the given BaseActivity, whatever view was clicked.
 */
package com.lanrimex.android.base;

import android.view.View;

class FinishClickListener implements View.OnClickListener {

    final BaseActivity activity;

    FinishClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();

    }
}
