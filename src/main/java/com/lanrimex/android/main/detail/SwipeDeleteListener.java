/*
 * Deletes a tariff row when its swipe menu item is pressed. It closes the open menu, removes the
 * item at the adapter position from the activity's pricing list and refreshes the adapter. The
 * remaining tariffs are then renumbered, since each label comes from the row position.
 */
package com.lanrimex.android.main.detail;

import com.lanrimex.android.model.energy.PowerPricingItem;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;

class SwipeDeleteListener implements OnSwipeMenuItemClickListener {

    final PowerPriceSettingActivity activity;

    SwipeDeleteListener(PowerPriceSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(Closeable closeable, int adapterPosition,
                            int menuPosition, int direction) {
        closeable.smoothCloseMenu();
        PowerPricingItem pricingItem =
                activity.powerPricing.getPowerPricingItems().get(adapterPosition);
        activity.powerPricing.getPowerPricingItems().remove(pricingItem);
        activity.adapter.notifyDataSetChanged();
    }

}
