/*
 * Handles a tap on an icon row. It reports the holder's current adapter position to the listener,
 * if one is set, and then flips the row's radio button.
 */
package com.lanrimex.android.main.group;

import android.view.View;

class IconRowClickListener implements View.OnClickListener {

    final IconChooseAdapter.IconViewHolder holder;
    final IconChooseAdapter owner;

    IconRowClickListener(IconChooseAdapter.IconViewHolder holder, IconChooseAdapter owner) {
        this.holder = holder;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.listener != null) {
            owner.listener.onItemClick(holder.getAdapterPosition());
        }
        // The flip is local to this row, so other rows keep their state until redrawn.
        if (holder.radioButton.isChecked()) {
            holder.radioButton.setChecked(false);
        } else {
            holder.radioButton.setChecked(true);
        }
    }
}
