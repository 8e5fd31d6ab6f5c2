/*
 * Reports the result of the adapter's switch command for one device. On success it stores the new
 * state and drops any countdown in use for that device. On either failure it flips the switch back
 * to the opposite of the requested state.
 */
package com.lanrimex.android.main.device;

import android.widget.Switch;

import com.lanrimex.android.api.ApiCallback;
import com.lanrimex.android.model.THResult;
import com.lanrimex.android.model.device.Countdown;
import com.lanrimex.android.model.device.Device;

class SwitchStateCallback implements ApiCallback<THResult> {

    final DeviceAdapter owner;

    final Device device;

    final String state;

    final Switch switchView;

    SwitchStateCallback(DeviceAdapter owner, Device device, String state, Switch switchView) {
        this.owner = owner;
        this.device = device;
        this.state = state;
        this.switchView = switchView;
    }

    // 失败时将开关恢复为相反状态
    @Override
    public void onFailure(THResult result) {

        // updatingSwitch makes DeviceSwitchListener ignore this programmatic change, so the revert
        // does not send another command; a state other than "1" or "0" leaves the switch as it is.
        owner.updatingSwitch = true;
        if (state.equals("1")) {
            switchView.setChecked(false);
        } else if (state.equals("0")) {
            switchView.setChecked(true);
        }

        owner.updatingSwitch = false;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(THResult result) {
        // 更新本地数据库
        device.setState(state);
        device.save();

        // 取消该设备正在使用的倒计时
        Countdown countdown = new Countdown().quaryCountdownByTypeNo(device.getDeviceNo(), true);
        if (countdown != null) {
            // The countdown is saved as unused before the adapter removes it from its list.
            countdown.setIsUse(false);
            countdown.save();

            owner.removeCountdown(countdown);
        }

    }

    @Override
    public void onFailure(String strMsg) {
        owner.updatingSwitch = true;
        if (state.equals("1")) {
            switchView.setChecked(false);
        } else if (state.equals("0")) {
            switchView.setChecked(true);
        }

        owner.updatingSwitch = false;
    }

}
