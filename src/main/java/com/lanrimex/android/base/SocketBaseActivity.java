/*
 * Base activity for screens that show devices reached over the network. While resumed it listens
 * for socket broadcasts through SocketReceiver, which drives a heartbeat scheduler and feeds UDP
 * messages to handleUdpMessage. Messages and offline events update the stored Device rows and pass
 * each changed device to the onDeviceUpdated hook. Device lists come from SQL over the device
 * table, with subtype 9108 removed and duplicates merged by device number.
 */
package com.lanrimex.android.base;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import com.lanrimex.android.application.MyApplication;
import com.lanrimex.android.model.device.Device;
import com.lanrimex.android.util.AppUtils;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.orm.SugarRecord;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class SocketBaseActivity extends SlidingFragmentActivity {

    private long lastTime;

    /**
     * A new executor replaces this one on every onResume, and offline and UDP broadcasts shut it
     * down; SocketReceiver reads it and swaps it.
     */
    ScheduledExecutorService scheduler;

    public void setAllDevicesOffline() {
        List<Device> devices = getDevices(null);
        for (Device device : devices) {
            device.setIsOnline("0");//0 设备不在线
            device.updateDevice();
            onDeviceUpdated(device);
        }
    }

    public void onDataRefreshed() {

    }

    public void onDeviceUpdated(Device device) {

    }

    @Override
    protected void onPause() {
        // The receiver is unregistered before super, so no broadcast reaches it once paused; this
        // pairs with the registration in onResume.
        unregisterReceiver(receiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MyApplication.ACTION_UPDATE_DEVICES_TCP);
        intentFilter.addAction(MyApplication.ACTION_UPDATE_UI);
        intentFilter.addAction(MyApplication.ACTION_REFRESH_DATA);
        intentFilter.addAction(MyApplication.ACTION_UPDATE_DEVICES_OFFLINE);
        intentFilter.addAction(MyApplication.ACTION_UPDATE_DEVICES_UDP);
        ContextCompat.registerReceiver(this, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        // A new single-thread executor is created on each resume; the receiver schedules the
        // heartbeat on it after the first data refresh.
        scheduler = Executors.newSingleThreadScheduledExecutor();
    }

    @Override
    protected void onStop() {
        super.onStop();
        MyApplication app = (MyApplication) getApplication();
        app.scheduleReconnect();
    }

    /**
     * Set by the first refresh broadcast, so later refresh broadcasts do not schedule a second
     * heartbeat.
     */
    boolean dataRefreshed = false;

    private BroadcastReceiver receiver = new SocketReceiver(this);

    public List<Device> findDevicesBySequence(String sequence) {
        return SugarRecord.find(Device.class, "coord_sequence = ?", sequence.toUpperCase());
    }

    public Device findDevice(String sequence, String resourceNo) {
        // Only the sequence is upper-cased, so resourceNo must match route_num exactly. The first
        // match is returned, or null when there is none.
        List<Device> list = SugarRecord.find(Device.class, "terminal_sequence = ? and route_num = ?", sequence.toUpperCase(), resourceNo);
        return list != null && list.size() > 0 ?
                list.get(0) : null;
    }

    //处理UDP收到的设备消息
    void handleUdpMessage(InetAddress to_address, String message) {
        // Messages shorter than 20 characters, or lacking the 7e start and 0d end markers, are
        // dropped silently.
        if (message.length() < 20 || !message.startsWith("7e") || !message.endsWith("0d")) {
            return;
        }

        MyApplication.isServiceEnabled = true;

        //功能码
        String function_code = message.substring(4, 6);
        // Fields are fixed-width slices: the code at 4–5, the terminal number at 6–21, the
        // resource at 22–23, the type at 24–25, and data from 26 to just before the closing 0d. A
        // 30-character message therefore gives two data characters.
        if (function_code.equals("0c") || function_code.equals("0d")) {
            String terminal_no = message.substring(6, 22);
            // The two resource characters go through AppUtils.hexToInt and are kept as a decimal
            // string, so they can be compared with route_num.
            String resource_no = String.valueOf(AppUtils.hexToInt(message.substring(22, 24)));
            String type = message.substring(24, 26);
            String data = message.substring(26, message.length() - 2);
            Device device = findDevice(terminal_no, resource_no);
            if (device == null) {
                return;
            } else {
                // Only type 02 is acted on. The device is marked online, 00 closes it, ff opens
                // it, and any other data leaves the open state as it was; the row is saved in
                // every case.
                if (type.equals("02")) {//02 状态信息
                    device.setIsOnline("1");//1 设备在线
                    if (data.equals("00")) {
                        device.setOpen(false);
                    } else if (data.equals("ff")) {
                        device.setOpen(true);
                    }

                    device.updateDevice();

                    onDeviceUpdated(device);
                }
            }
        } else if (function_code.equals("01") || function_code.equals("03") || function_code.equals("0d")) {
            String coord_sequence = message.substring(6, 22);
            List<Device> devices = findDevicesBySequence(coord_sequence);
            for (Device device : devices) {
                device.setIsOnline("1");//1 设备在线
                device.updateDevice();
                onDeviceUpdated(device);
            }
        }
    }

    //过滤要显示在列表上的设备
    public List<Device> filterDevices(List<Device> devices) {
        List<Device> newDevices = new ArrayList<>();
        if (devices == null) return null;
        // Devices are keyed by device number: a later duplicate replaces the earlier device but
        // keeps its first position, so A(1), B(2), C(1) becomes C, B.
        Map<String, Device> map = new LinkedHashMap<>();
        for (Device device : devices) {
            if (device.getSubType().equals("9108")) continue; // 不显示9108类型
            map.put(device.getDeviceNo(), device);
        }
        Set<String> keys = map.keySet();
        for (String key : keys) {
            newDevices.add(map.get(key));
        }

        return newDevices;
    }

    public List<Device> getDevices(String condition) {
        return queryDevices(condition, 1);
    }

    public List<Device> queryDevices(String condition, int sortType) {
        List<Device> devices = new ArrayList<>();
        String order = " ORDER BY ";
        //1 按terminal_sequence排序，其他按各级序号排序
        if (sortType == 1) {
            order += " b.terminal_sequence";
        } else {
            order += "b.a_seq, b.d_seq, b.f_seq, b.k_seq, b.resource_no";
        }
        // condition is inserted verbatim between the table alias b and ORDER BY, so it must be a
        // full clause, such as a WHERE that refers to b.
        if (condition == null) {
            devices = SugarRecord.findWithQuery(Device.class, "SELECT * FROM device b " + order);
        } else {
            devices = SugarRecord.findWithQuery(Device.class, "SELECT * FROM device b " + condition + order);
        }

        return filterDevices(devices);
    }

}
