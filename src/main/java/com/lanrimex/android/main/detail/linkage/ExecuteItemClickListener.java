package com.lanrimex.android.main.detail.linkage;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lanrimex.android.main.group.ChooseDevicesActivity;

/**
 * Same routing as ConditionItemClickListener: the position decides the condition flag 3 or the
 * execute flag 4.
 */
class ExecuteItemClickListener implements View.OnClickListener {
    final LinkageDetailAdapter adapter;
    final LinkageDetailAdapter.ItemViewHolder holder;

    ExecuteItemClickListener(LinkageDetailAdapter linkageDetailAdapter, LinkageDetailAdapter.ItemViewHolder itemViewHolder) {
        adapter = linkageDetailAdapter;
        holder = itemViewHolder;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(adapter.context, ChooseDevicesActivity.class);
        if (holder.getAdapterPosition() < adapter.linkage.getLinkageConditions().size()) {
            intent.setFlags(3);
        } else {
            intent.setFlags(4);
        }
        intent.putExtra("linkage", adapter.linkage);
        ((Activity) adapter.context).startActivityForResult(intent, 5);
    }
}
