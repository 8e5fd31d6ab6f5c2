package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * Stand-in for the sliding-menu library's activity (no registry serves it): the behind view set
 * with setBehindContentView lies in a SlidingMenu over the content view.
 */
public class SlidingFragmentActivity extends AppCompatActivity {

    private SlidingMenu slidingMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        slidingMenu = new SlidingMenu(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        attachMenu();
    }

    /** Lays the menu over the content view, so fragments can go into the behind view at once. */
    private void attachMenu() {
        if (slidingMenu.getParent() == null) {
            ((ViewGroup) findViewById(android.R.id.content)).addView(slidingMenu);
        }
    }

    /**
     * The library throws unless this is called before onPostCreate.
     */
    public void setBehindContentView(int layoutResId) {
        slidingMenu.setMenu(getLayoutInflater().inflate(layoutResId, slidingMenu, false));
        attachMenu();
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }
}
