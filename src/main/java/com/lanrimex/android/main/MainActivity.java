package com.lanrimex.android.main;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.lanrimex.android.R;
import com.lanrimex.android.base.SocketBaseActivity;

/**
 * Main screen: the home tabs, with the left menu behind them.
 */
public class MainActivity extends SocketBaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setBehindContentView(R.layout.menu_frame);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");
        toolbar.setNavigationIcon(R.mipmap.icon_nav_menu);
        toolbar.setNavigationOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        getSlidingMenu().toggle();
    }

    public void showFragment(Fragment fragment, int containerId) {
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commit();
    }
}
