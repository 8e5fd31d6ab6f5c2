/*
 * Handles the device list response. On a non-refresh load it passes the raw result to the
 * fragment's SyncDevicesTask. On a refresh it replaces all stored devices and slave devices with
 * the response, saves each device's countdowns and slaves under its device number, reloads the
 * list sorted by order number, and either builds a new adapter or hands the list to the existing
 * one. Both failure paths only stop the refresh spinner.
 */
package com.lanrimex.android.main.device;

import android.os.Handler;
import android.view.View;

import com.lanrimex.android.api.ApiCallback;
import com.lanrimex.android.model.THResult;
import com.lanrimex.android.model.device.Countdown;
import com.lanrimex.android.model.device.Device;
import com.lanrimex.android.model.device.DeviceBody;
import com.lanrimex.android.model.device.SlaveDevice;
import com.lanrimex.android.util.JsonUtils;
import com.orm.SugarRecord;

import java.util.List;

class DeviceLoadCallback implements ApiCallback<THResult> {
    final DeviceListFragment fragment;
    final boolean refresh;
    DeviceLoadCallback(DeviceListFragment fragment, boolean refresh) {
        this.fragment = fragment;
        this.refresh = refresh;
    }
    @Override
    public void onFailure(THResult result) {
        fragment.refreshLayout.setRefreshing(false);
    }
    @Override
    public void onSuccess(THResult result) {
        if (!refresh) {
            fragment.new SyncDevicesTask(result).execute(new Void[]{null, null, null});
        } else {
            DeviceBody body = JsonUtils.fromJson(result.getBody().toString(), DeviceBody.class);
            List<Device> loaded = body.getDevices();
            SugarRecord.deleteAll(Device.class);
            SugarRecord.deleteAll(SlaveDevice.class);

            for (int i = 0; i < loaded.size(); i++) {
                Device device = loaded.get(i);
                // An order number of "99" is replaced by the device's index in the response; the
                // third device, for example, gets "2".
                if (device.getOrderNo().equals("99")) {
                    device.setOrderNo(String.valueOf(i));
                }
                device.save();
                // A failure in one device's countdowns or slaves is printed and skipped, so the
                // remaining devices are still saved. The device itself has already been saved at
                // this point.
                try {
                    List<Countdown> cds = device.getCountdowns();
                    // This device's old countdowns are deleted first so that the response's set
                    // replaces them. Each new one is stamped with type R, the type the adapter
                    // loads.
                    SugarRecord.deleteAll(Countdown.class, "type_no = ?", device.getDeviceNo());
                    if (cds != null) {
                        for (Countdown cd : cds) {
                            cd.setType("R");
                            cd.setTypeNo(device.getDeviceNo());
                            cd.save();
                        }
                    }
                    List<SlaveDevice> slaves = device.getSlaveDevices();
                    if (slaves != null) {
                        // 保存从设备与设备的关联关系
                        for (int j = 0; j < slaves.size(); j++) {
                            SlaveDevice slave = slaves.get(j);
                            slave.setTypeNo(device.getDeviceNo());
                            slave.save();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Adding 0 to order_no makes the store sort order numbers as numbers, so "10" comes
            // after "9".
            fragment.devices = SugarRecord.listAll(Device.class, "order_no+0");
            if (fragment.devices.size() == 0) {
                fragment.addLayout.setVisibility(View.VISIBLE);
            } else {
                fragment.addLayout.setVisibility(View.GONE);
            }
            fragment.refreshLayout.setRefreshing(false);
            // In legacy mode a new adapter is built, and after 200 ms ResetFlagRunnable clears the
            // flag if the fragment is still resumed. Once the flag is cleared, later refreshes
            // reuse the adapter through setDevices.
            if (fragment.legacyModel) {
                new Handler().postDelayed(new ResetFlagRunnable(this), 200);
                fragment.adapter = new DeviceAdapter(fragment.devices, fragment, fragment, fragment, fragment);
                fragment.recyclerView.setAdapter(fragment.adapter);
            } else {
                fragment.adapter.setDevices(fragment.devices);
            }
        }
    }
    @Override
    public void onFailure(String error) {
        fragment.refreshLayout.setRefreshing(false);
    }
    @Override
    public void onStart() {
    }
}
