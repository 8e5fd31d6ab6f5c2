/*
 * Launches the device chooser in condition mode from the condition section's "add" row, passing
 * along the adapter's linkage.
 */
package com.lanrimex.android.main.detail.linkage;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lanrimex.android.main.group.ChooseDevicesActivity;

class AddConditionClickListener implements View.OnClickListener {
    final LinkageDetailAdapter adapter;

    AddConditionClickListener(LinkageDetailAdapter linkageDetailAdapter) {
        adapter = linkageDetailAdapter;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(adapter.context, ChooseDevicesActivity.class);
        // Same flag as condition rows in ChooseDevicesClickListener.
        intent.setFlags(ChooseDevicesActivity.MODE_CONDITION);
        // The adapter's context must be an Activity for the cast below, and the chooser's result
        // comes back with request code 5.
        intent.putExtra("linkage", adapter.linkage);
        ((Activity) adapter.context).startActivityForResult(intent, 5);
    }
}
