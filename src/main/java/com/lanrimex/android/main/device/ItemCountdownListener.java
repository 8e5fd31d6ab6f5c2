/*
 * Forwards a tap on a row's countdown control to the adapter's countdownClickListener, with the
 * position captured at creation; with no listener set nothing happens.
 */
package com.lanrimex.android.main.device;

import android.view.View;

class ItemCountdownListener implements View.OnClickListener {

    final DeviceAdapter owner;

    final int position;

    ItemCountdownListener(DeviceAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (owner.countdownClickListener != null) {
            owner.countdownClickListener.onCountdownClick(position);
        }
    }

}
