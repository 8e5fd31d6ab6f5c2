package com.lanrimex.android.main.detail.security;

import com.lanrimex.android.base.BaseActivity;

/**
 * The sensors of a gateway, opened from its row in the device list (extra "device").
 */
public class SecurityComponentsActivity extends BaseActivity {

    @Override
    public void onClick(android.view.View v) {
    }
}
