/*
 * Handles taps in a timer row's swipe menu. It closes the menu first in every case, then, for the
 * delete item, looks up the timer for that row and asks the activity to delete it.
 */
package com.lanrimex.android.main.detail;

import com.lanrimex.android.model.device.TimerSetting;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;

class DeviceDetailSwipeItemClickListener implements OnSwipeMenuItemClickListener {

    final DeviceDetailActivity activity;

    DeviceDetailSwipeItemClickListener(DeviceDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
        closeable.smoothCloseMenu();
        // Menu item 0 is DeleteSwipeMenuCreator's blank spacer; item 1 is "delete".
        if (menuPosition != 1) {
            return;
        }
        // adapterPosition is used as an index into timerSettings, so that list and the adapter's
        // rows must stay in the same order.
        TimerSetting setting = activity.timerSettings.get(adapterPosition);
        activity.deleteTimer(setting);
    }
}
