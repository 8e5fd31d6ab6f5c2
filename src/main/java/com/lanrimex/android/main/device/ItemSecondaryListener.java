/*
 * Forwards a tap on a row's secondary control to the adapter's rightClickListener, with the
 * position captured at creation; with no listener set the tap is ignored.
 */
package com.lanrimex.android.main.device;

import android.view.View;

class ItemSecondaryListener implements View.OnClickListener {

    final DeviceAdapter owner;

    final int position;

    ItemSecondaryListener(DeviceAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (owner.rightClickListener != null) {
            owner.rightClickListener.onRightClick(position);
        }
    }

}
