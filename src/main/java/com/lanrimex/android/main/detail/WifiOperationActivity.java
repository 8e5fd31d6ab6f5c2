/*
 * Reuses the max on-time screen for the Wi-Fi extender, showing the Wi-Fi layout in place of the
 * max-time one. findViews sets the switch from the device in the Intent, then asks the server for
 * fresh device info. switchDevice sends an operate command and hands the reply, with the command
 * type, to WifiStateCallback. Tapping the turn-off row while the switch is on opens the max
 * on-time picker.
 */
package com.lanrimex.android.main.detail;

import android.view.View;
import android.widget.RelativeLayout;

import com.lanrimex.android.R;
import com.lanrimex.android.api.DeviceApi;
import com.lanrimex.android.model.device.Device;
import com.lanrimex.android.util.PreferenceStore;

public class WifiOperationActivity extends MaxOnTimeActivity {

    private RelativeLayout turnOffLayout;

    @Override
    public void findViews() {
        super.findViews();
        isWifi = true;
        device = (Device) getIntent().getSerializableExtra("device");
        turnOffLayout = (RelativeLayout) findViewById(R.id.layout_wifi_turn_off);
        // updatingSwitch is raised only around this setChecked, marking the change as made by code
        // rather than by the user.
        updatingSwitch = true;
        wifiSwitch.setChecked(device.isWifiOpen());
        updatingSwitch = false;
        requestWifiStatus();
    }

    private void requestWifiStatus() {
        // Fetches the device info; DeviceFetchCallback receives the reply.
        new DeviceApi(this).getDeviceInfo(accessToken, device.getDeviceNo(),
                new DeviceFetchCallback(this));
    }

    @Override
    public void bindViews() {
        super.bindViews();
        titleView.setText(R.string.wifi_extend_operation);
        maxTimeLayout.setVisibility(View.GONE);
        wifiOperationLayout.setVisibility(View.VISIBLE);
        rightIcon.setVisibility(View.GONE);
    }

    @Override
    public void setListeners() {
        // Only these two listeners are set here; the parent's setListeners is not called.
        turnOffLayout.setOnClickListener(this);
        wifiSwitch.setOnCheckedChangeListener(new WifiSwitchListener(this));
    }

    @Override
    public void loadLongestTime() {
        // type is set to W before the parent's loadLongestTime runs.
        type = "W";
        super.loadLongestTime();
    }

    void switchDevice(String type, String time, final String msg) {
        new DeviceApi(this).operateDevice(PreferenceStore.getAccessToken(this),
                device.getDeviceNo(), type, time, msg, new WifiStateCallback(this, type));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_wifi_turn_off:
                if (wifiSwitch.isChecked()) {
                    // With the switch on, the picker gets timeText when no longest time is loaded
                    // yet or when it is in use, and null otherwise. With the switch off, the tap
                    // does nothing.
                    if (longestOpenTime == null || longestOpenTime.isUse()) {
                        showWifiMaxOnTimePicker(timeText);
                    } else {
                        showWifiMaxOnTimePicker(null);
                    }
                }
                break;
        }
    }

}
