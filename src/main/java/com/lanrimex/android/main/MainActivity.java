package com.lanrimex.android.main;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.lanrimex.android.R;
import com.lanrimex.android.base.SocketBaseActivity;
import com.lanrimex.android.main.device.DeviceListFragment;
import com.lanrimex.android.main.linkage.LinkageFragment;
import com.lanrimex.android.model.device.Device;

/**
 * Main screen: the home tabs, with the left menu behind them.
 */
public class MainActivity extends SocketBaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private DeviceListFragment deviceListFragment;
    private LinkageFragment linkageFragment;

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

        RadioGroup tabs = (RadioGroup) findViewById(R.id.rg_tabs);
        tabs.setOnCheckedChangeListener(this);
        onCheckedChanged(tabs, tabs.getCheckedRadioButtonId());
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_devices) {
            if (deviceListFragment == null) {
                deviceListFragment = new DeviceListFragment();
            }
            showFragment(deviceListFragment, R.id.main_content);
        } else if (checkedId == R.id.rb_linkages) {
            if (linkageFragment == null) {
                linkageFragment = new LinkageFragment();
            }
            showFragment(linkageFragment, R.id.main_content);
        }
    }

    // Device states pushed by the cloud link or the LAN go to the device list.
    @Override
    public void onDeviceUpdated(Device device) {
        if (deviceListFragment != null && deviceListFragment.isAdded()) {
            deviceListFragment.updateDevice(device);
        }
    }

    @Override
    public void onClick(View v) {
        getSlidingMenu().toggle();
    }

    public void showFragment(Fragment fragment, int containerId) {
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commit();
    }
}
