/*
 * Forwards a tap on a row's max-time control to the adapter's maxTimeClickListener, with the
 * position captured at creation; with no listener set nothing happens.
 */
package com.lanrimex.android.main.device;

import android.view.View;

class ItemMaxTimeListener implements View.OnClickListener {

    final DeviceAdapter owner;

    final int position;

    ItemMaxTimeListener(DeviceAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (owner.maxTimeClickListener != null) {
            owner.maxTimeClickListener.onMaxTimeClick(position);
        }
    }

}
