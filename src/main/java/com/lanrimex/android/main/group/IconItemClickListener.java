/*
 * Reports the position bound to a radio button when that button is clicked, if a listener is set.
 */
package com.lanrimex.android.main.group;

import android.view.View;

class IconItemClickListener implements View.OnClickListener {

    final IconChooseAdapter owner;
    /**
     * Fixed at bind time, and the adapter replaces this listener on each bind.
     */
    final int position;

    IconItemClickListener(IconChooseAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (owner.listener != null) {
            owner.listener.onItemClick(position);
        }
    }
}
