package com.lanrimex.android.main.detail;

import com.lanrimex.android.base.DetailBaseActivity;

/**
 * Detail screen of one device, opened from its row in the device list with the extras "device"
 * and "device_position".
 */
public class DeviceDetailActivity extends DetailBaseActivity {
}
