/*
 * Sends the switch command for a device when run; only the state string "1" means on.
 * DeviceSwitchListener posts it with a 300 ms delay.
 */
package com.lanrimex.android.main.device;

import com.lanrimex.android.net.DeviceMessenger;

class DeviceStateRunnable implements Runnable {

    final DeviceSwitchListener owner;

    final String state;

    DeviceStateRunnable(DeviceSwitchListener owner, String state) {
        this.owner = owner;
        this.state = state;
    }

    @Override
    public void run() {
        DeviceMessenger.sendSwitch(owner.owner.context, owner.device, state.equals("1"));
    }

}
