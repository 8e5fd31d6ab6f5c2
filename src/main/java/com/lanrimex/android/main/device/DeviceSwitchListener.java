/*
 * Handles the user flipping a device's switch and picks one of two delivery paths. When
 * DeviceMessenger reports online while the application is not connected and is reconnecting, it
 * sends the command itself after a short delay. It then blocks further commands through
 * MyApplication.isServiceEnabled until an OfflineCheckTask restores the flag ten seconds later.
 * Otherwise the adapter's sendSwitchCommand does the sending.
 */
package com.lanrimex.android.main.device;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;

import com.lanrimex.android.application.MyApplication;
import com.lanrimex.android.model.device.Device;
import com.lanrimex.android.net.DeviceMessenger;
import com.lanrimex.android.util.DialogHelper;

import java.util.Timer;

class DeviceSwitchListener implements CompoundButton.OnCheckedChangeListener {

    final Device device;

    final DeviceAdapter.DeviceViewHolder holder;

    final DeviceAdapter owner;

    DeviceSwitchListener(DeviceAdapter owner, Device device, DeviceAdapter.DeviceViewHolder holder) {
        this.owner = owner;
        this.device = device;
        this.holder = holder;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // SwitchStateCallback sets updatingSwitch while it reverts a failed switch, so that
        // programmatic change is ignored here instead of sending a new command.
        if (owner.updatingSwitch) {
            return;
        }
        String state;
        String mode;
        if (isChecked) {
            state = "1";
            mode = "1";
        } else {
            state = "0";
            mode = "0";
        }

        owner.lastMode = mode;
        if (DeviceMessenger.isOnline(owner.context) && !MyApplication.isConnected
                && MyApplication.reconnecting) {
            Log.e("test", "内网控制");
            // A command already in flight keeps the flag false, so a second flip within those ten
            // seconds returns here without sending.
            if (!MyApplication.isServiceEnabled) {
                return;
            } else {
                MyApplication.isServiceEnabled = false;
            }

            Handler h = new Handler();
            // 300 延迟函数
            h.postDelayed(new DeviceStateRunnable(this, state), 300);

            // Any earlier task and timer are cancelled first, so only the newest ten-second window
            // re-enables commands; a fresh Timer is needed because a cancelled one cannot schedule
            // again.
            if (owner.refreshTask != null) {
                owner.refreshTask.cancel();
            }
            owner.refreshTask = new OfflineCheckTask(this);
            if (owner.refreshTimer != null) {
                owner.refreshTimer.cancel();
            }
            owner.refreshTimer = new Timer();
            owner.refreshTimer.schedule(owner.refreshTask, 10000);

            if (owner.progressBar == null) {
                owner.progressBar = DialogHelper.getProgressBar(owner.context);
            }
            if (owner.progressBar.getVisibility() == View.GONE) {
                owner.progressBar.setVisibility(View.VISIBLE);
            }
        } else {
            String effect = "0";
            if (device.getProductModel().equals("GAO-100E")) {
                effect = "3";
            }
            owner.sendSwitchCommand(holder.switchView, state, effect, mode, device);
        }

    }

}
