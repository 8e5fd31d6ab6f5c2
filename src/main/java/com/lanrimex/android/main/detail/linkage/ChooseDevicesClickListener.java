/*
 * Opens the device chooser from a header or add row, in condition or execute mode depending on
 * which adapter section the row is in, passing the linkage and expecting a result with request
 * code 5.
 */
package com.lanrimex.android.main.detail.linkage;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lanrimex.android.main.group.ChooseDevicesActivity;

class ChooseDevicesClickListener implements View.OnClickListener {
    final LinkageDetailAdapter adapter;
    final LinkageDetailAdapter.ItemViewHolder holder;

    ChooseDevicesClickListener(LinkageDetailAdapter linkageDetailAdapter, LinkageDetailAdapter.ItemViewHolder itemViewHolder) {
        adapter = linkageDetailAdapter;
        holder = itemViewHolder;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(adapter.context, ChooseDevicesActivity.class);
        // With a header and two conditions, the size is 3: positions 0 to 2 get condition mode,
        // and position 3 (the execute header) gets execute mode.
        if (holder.getAdapterPosition() < adapter.linkage.getLinkageConditions().size()) {
            intent.setFlags(ChooseDevicesActivity.MODE_CONDITION);
        } else {
            intent.setFlags(ChooseDevicesActivity.MODE_EXECUTE);
        }
        intent.putExtra("linkage", adapter.linkage);
        ((Activity) adapter.context).startActivityForResult(intent, 5);
    }
}
