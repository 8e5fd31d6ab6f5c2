package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the sliding-menu library (no registry serves it): a layer over the activity's
 * content that holds the menu view; showing the menu makes the layer visible, showing the content
 * hides it.
 */
public class SlidingMenu extends FrameLayout {

    public SlidingMenu(Context context) {
        super(context);
        setVisibility(GONE);
        setClickable(true);
    }

    public void setMenu(View menu) {
        removeAllViews();
        addView(menu);
    }

    public boolean isMenuShowing() {
        return getVisibility() == VISIBLE;
    }

    public void showMenu() {
        // The menu is shown at once here; the library slides it in.
        setVisibility(VISIBLE);
        bringToFront();
    }

    public void showContent() {
        setVisibility(GONE);
    }

    public void toggle() {
        if (isMenuShowing()) {
            showContent();
        } else {
            showMenu();
        }
    }
}
