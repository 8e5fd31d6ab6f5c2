/*
 * Builds each row's swipe menu on the right side only: a gray spacer followed by a red delete
 * button. leftMenu gets no items. The order of the addMenuItem calls sets menu positions 0 and 1,
 * which SwipeItemClickListener checks.
 */
package com.lanrimex.android.fragment;

import android.graphics.Typeface;
import android.view.ViewGroup;

import com.lanrimex.android.R;
import com.lanrimex.android.util.AppUtils;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;

class SwipeMenuBuilder implements SwipeMenuCreator {
    final MessageFragment fragment;

    SwipeMenuBuilder(MessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu,
            int viewType) {
        // Widths come from dimension resources in pixels: the spacer uses item_view_width and the
        // button uses item_right_width.
        int rightWidth = fragment.getResources()
                .getDimensionPixelSize(R.dimen.item_right_width);
        int viewWidth = fragment.getResources()
                .getDimensionPixelSize(R.dimen.item_view_width);
        // The spacer shows no text and sits left of the delete button; SwipeItemClickListener
        // deletes only on the button.
        SwipeMenuItem emptyItem = new SwipeMenuItem(fragment.activity)
                .setBackgroundDrawable(R.color.divider_gray)
                .setWidth(viewWidth)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        rightMenu.addMenuItem(emptyItem);
        // The font is loaded from assets each time a menu is built. The text size dimension is
        // read in pixels and converted by AppUtils.px2sp before it is set.
        SwipeMenuItem deleteItem = new SwipeMenuItem(fragment.activity)
                .setBackgroundDrawable(R.color.bg_gray)
                .setTextTypeface(Typeface.createFromAsset(
                        fragment.activity.getAssets(),
                        "fonts/Gotham_Bold.ttf"))
                .setText(R.string.delete)
                .setTextColor(fragment.getResources()
                        .getColor(R.color.red))
                .setTextSize(AppUtils.px2sp(fragment.activity,
                        fragment.getResources()
                                .getDimensionPixelSize(R.dimen.main_text_size)))
                .setWidth(rightWidth)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        rightMenu.addMenuItem(deleteItem);
    }
}
