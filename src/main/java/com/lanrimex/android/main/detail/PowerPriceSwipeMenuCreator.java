/*
 * Builds the swipe menu for every power pricing row, whatever the view type. It adds one red
 * "delete" item, in Gotham Bold loaded from assets, to the right-hand menu only. The item fills
 * the row's full height and has the fixed width from item_right_width.
 */
package com.lanrimex.android.main.detail;

import android.graphics.Typeface;
import android.view.ViewGroup;

import com.lanrimex.android.R;
import com.lanrimex.android.util.AppUtils;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;

class PowerPriceSwipeMenuCreator implements SwipeMenuCreator {

    final PowerPriceSettingActivity activity;

    PowerPriceSwipeMenuCreator(PowerPriceSettingActivity activity){
        this.activity = activity;
    }

    @Override
    public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
        int height = ViewGroup.LayoutParams.MATCH_PARENT;
        int width = activity.getResources().getDimensionPixelSize(R.dimen.item_right_width);
        SwipeMenuItem deleteItem = new SwipeMenuItem(activity)
                .setBackgroundDrawable(R.color.bg_gray)
                .setText(R.string.delete)
                .setTextTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/Gotham_Bold.ttf"))
                .setTextColor(activity.getResources().getColor(R.color.red))
                .setTextSize(AppUtils.px2sp(activity, activity.getResources().getDimensionPixelSize(R.dimen.main_text_size)))
                .setWidth(width)
                .setHeight(height);
        // Since this is the only item, delete is at menu position 0 of the right menu.
        swipeRightMenu.addMenuItem(deleteItem);
    }
}
