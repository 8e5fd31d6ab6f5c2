package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Replacement for the swipe-list library (no registry serves it): a row with its content and its
 * swipe menus. A swipe to the left shows the right menu over the content, a swipe to the right the
 * left menu; a tap on a menu button goes to the list's OnSwipeMenuItemClickListener, and a tap that
 * is not a swipe is the row's click.
 */
class SwipeMenuLayout extends FrameLayout implements Closeable {

    private final SwipeMenuRecyclerView list;
    private final LinearLayout leftMenu;
    private final LinearLayout rightMenu;
    private final int touchSlop;
    private float downX;
    private float downY;

    SwipeMenuLayout(Context context, SwipeMenuRecyclerView list, View content, SwipeMenu left, SwipeMenu right) {
        super(context);
        this.list = list;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setLayoutParams(content.getLayoutParams() != null ? content.getLayoutParams()
                : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        leftMenu = addMenu(left, Gravity.START, SwipeMenuRecyclerView.LEFT_DIRECTION);
        rightMenu = addMenu(right, Gravity.END, SwipeMenuRecyclerView.RIGHT_DIRECTION);
    }

    private LinearLayout addMenu(SwipeMenu menu, int gravity, final int direction) {
        LinearLayout layout = new LinearLayout(getContext());
        for (int i = 0; i < menu.items.size(); i++) {
            View button = menu.items.get(i).createView();
            final int menuPosition = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (list.itemClickListener != null) {
                        list.itemClickListener.onItemClick(SwipeMenuLayout.this,
                                list.getChildAdapterPosition(SwipeMenuLayout.this), menuPosition, direction);
                    }
                }
            });
            layout.addView(button);
        }
        layout.setVisibility(GONE);
        addView(layout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, gravity));
        return layout;
    }

    /**
     * Opening only makes the chosen menu visible over the content, all at once. The library's row
     * instead slides its content aside with an animation that follows the finger.
     */
    void openMenu(int direction) {
        LinearLayout menu = direction == SwipeMenuRecyclerView.LEFT_DIRECTION ? leftMenu : rightMenu;
        if (menu.getChildCount() > 0) {
            list.smoothCloseMenu();
            menu.setVisibility(VISIBLE);
        }
    }

    /**
     * Closing hides both menus at once, despite the name. The library animates the content back
     * over the menu.
     */
    @Override
    public void smoothCloseMenu() {
        leftMenu.setVisibility(GONE);
        rightMenu.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            return false;
        }
        float dx = event.getX() - downX;
        return event.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - downX;
            boolean menuShowing = leftMenu.getVisibility() == VISIBLE || rightMenu.getVisibility() == VISIBLE;
            if (Math.abs(dx) > touchSlop && menuShowing) {
                smoothCloseMenu();
            } else if (Math.abs(dx) > touchSlop) {
                openMenu(dx < 0 ? SwipeMenuRecyclerView.RIGHT_DIRECTION : SwipeMenuRecyclerView.LEFT_DIRECTION);
            } else {
                performClick();
            }
        }
        return true;
    }
}
