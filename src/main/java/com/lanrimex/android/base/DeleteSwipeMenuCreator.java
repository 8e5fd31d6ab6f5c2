/*
 * Builds the right-hand swipe menu for DetailBaseActivity's list: a plain white item followed by a
 * red delete label. No left menu is built and viewType is ignored, so every row gets the same
 * menu.
 */
package com.lanrimex.android.base;

import android.graphics.Typeface;
import android.view.ViewGroup;

import com.lanrimex.android.R;
import com.lanrimex.android.util.AppUtils;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;

class DeleteSwipeMenuCreator implements SwipeMenuCreator {

    final DetailBaseActivity activity;

    DeleteSwipeMenuCreator(DetailBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
        // width sizes the delete label, and width1 sizes the white item that is added first.
        int width = activity.getResources().getDimensionPixelSize(R.dimen.item_right_width);

        int width1 = activity.getResources().getDimensionPixelSize(R.dimen.item_view_width);
        SwipeMenuItem deleteItem = new SwipeMenuItem(activity);
        swipeRightMenu.addMenuItem(deleteItem
                .setBackgroundDrawable(R.color.white)
                .setWidth(width1)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT));

        deleteItem = new SwipeMenuItem(activity);
        deleteItem.setBackgroundDrawable(R.color.bg_gray)
                .setTextTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/Gotham_Bold.ttf"))
                .setTextColor(activity.getResources().getColor(R.color.red))
                .setTextSize(AppUtils.px2sp(activity, (float) activity.getResources().getDimensionPixelSize(R.dimen.main_text_size)))
                .setText(activity.getString(R.string.delete))
                .setWidth(width)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        swipeRightMenu.addMenuItem(deleteItem);
    }
}
