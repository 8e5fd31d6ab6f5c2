package com.lanrimex.android.main.detail;

import com.lanrimex.android.base.BaseActivity;

/**
 * Energy records of a metering plug, opened from its row in the device list (flags 6, extra
 * "device").
 */
public class EnergyActivity extends BaseActivity {

    @Override
    public void onClick(android.view.View v) {
    }
}
