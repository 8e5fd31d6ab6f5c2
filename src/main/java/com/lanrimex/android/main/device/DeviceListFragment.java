/*
 * Shows the user's devices in a swipe-menu list that is backed by the local SugarRecord database,
 * refreshes that list from the server, and opens a screen that depends on each device's model. At
 * start it loads the stored devices sorted by their numeric order_no. It then either opens the
 * device named by the launching intent's type_no or fetches the list from the server.
 * SyncDevicesTask writes a server reply to the database on a background thread and puts the
 * reloaded list into devices on the UI thread. Row taps, swipe-menu buttons and drag moves reach
 * this class through the adapter listeners, and lead to detail screens, the countdown dialog, or
 * reorder and countdown requests that carry sequence.
 */
package com.lanrimex.android.main.device;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.lanrimex.android.R;
import com.lanrimex.android.api.DeviceApi;
import com.lanrimex.android.application.MyApplication;
import com.lanrimex.android.base.ListBaseFragment;
import com.lanrimex.android.main.detail.DeviceDetailActivity;
import com.lanrimex.android.main.detail.EnergyActivity;
import com.lanrimex.android.main.detail.MaxOnTimeActivity;
import com.lanrimex.android.main.detail.SmokeAlarmActivity;
import com.lanrimex.android.main.detail.WifiOperationActivity;
import com.lanrimex.android.main.detail.security.SecurityComponentsActivity;
import com.lanrimex.android.model.THResult;
import com.lanrimex.android.model.device.Countdown;
import com.lanrimex.android.model.device.Device;
import com.lanrimex.android.model.device.DeviceBody;
import com.lanrimex.android.model.device.SlaveDevice;
import com.lanrimex.android.util.AppUtils;
import com.lanrimex.android.util.DialogHelper;
import com.lanrimex.android.util.JsonUtils;
import com.orm.SugarRecord;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;

import java.util.List;

public class DeviceListFragment extends ListBaseFragment implements DeviceAdapter.ContentClickListener, DeviceAdapter.CountdownClickListener, DeviceAdapter.MaxTimeClickListener, DeviceAdapter.RightClickListener {
    static final String TAG = "G";
    DeviceAdapter adapter;
    /**
     * Indexed by adapter position in every click handler, so its order must match the order of the
     * rows the adapter shows.
     */
    List<Device> devices;
    int countDownTime;
    private static final int REQUEST_CODE = 0x00;
    /**
     * True between onResume and onPause. It starts as true so that it already holds before the
     * first resume.
     */
    boolean resumed = true;
    private Device selectedDevice;
    /**
     * Set when a GAO-010D or GAO-100E device is opened from its row or its menu. This class only
     * ever sets it to true, and while it is true each finished sync builds a new adapter instead
     * of updating the current one.
     */
    boolean legacyModel;
    int countdownMinutes;
    // The hour picked in the countdown dialog.
    int countdownHours;
    /**
     * Holds the index in the seconds picker, where each step is 5 seconds, not a count of seconds.
     */
    int countdownSeconds;
    Handler handler = new SwapSyncHandler(this);

    // Lets the helper classes in this package start the private requests below.
    static void callReorderDevices(DeviceListFragment fragment, int fromPosition, int toPosition) {
        fragment.reorderDevices(fromPosition, toPosition);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            if (data.getSerializableExtra("device") != null) {
                Device item = (Device) data.getSerializableExtra("device");
                if (data.getBooleanExtra("delete", false)) {
                    adapter.removeDevice(item);
                    if (devices.size() == 0) {
                        addLayout.setVisibility(View.VISIBLE);
                    } else {
                        addLayout.setVisibility(View.GONE);
                    }
                } else {
                    adapter.updateDevice(item);
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_main_add) {
            Intent intent = new Intent(getActivity(), AddDeviceActivity.class);
            // The add mode is passed as the intent's flags, not as an extra.
            intent.setFlags(AddDeviceActivity.MODE_SMART_LINK);
            startActivity(intent);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    private void loadAdapter() {
        // The "+0" makes SQLite sort the text column as a number, so "10" comes after "9" instead
        // of after "1".
        devices = SugarRecord.listAll(Device.class, "order_no+0");
        // The fragment serves as all four adapter listeners.
        adapter = new DeviceAdapter(activity, devices, this, this, this, this);
        recyclerView.setAdapter(adapter);
    }

    private OnItemMoveListener onItemMoveListener = new ItemMoveListener(this);


    @Override
    public void initViews() {
        super.initViews();
        recyclerView.setOnItemMoveListener(onItemMoveListener);
        addButton.setOnClickListener(this);
        addText.setText(R.string.add_my_first_device);
        loadAdapter();
        // A type_no extra that matches a stored device opens that device's screen at once and
        // skips the server fetch. With no extra, or with no match, the list is fetched with the
        // progress indicator shown.
        Intent intent = activity.getIntent();
        String typeNo = intent.getStringExtra("type_no");
        if (typeNo != null) {
            for (int i = 0; i < devices.size(); i++) {
                if (typeNo.equals(devices.get(i).getDeviceNo())) {
                    onContentClick(i);
                    return;
                }
            }
        }
        fetchDevices(true);
    }


    @Override
    public void onRefresh() {
        // loadEnabled is passed to getDevices, so it is cleared before the pull-to-refresh fetch,
        // which runs without the progress indicator.
        loadEnabled = false;
        fetchDevices(false);
    }


    @Override
    public void onRightClick(int position) {
        recyclerView.smoothCloseMenu();
        Device device = devices.get(position);
        String productModel = device.getProductModel();
        Intent intent = new Intent();
        // Any model not listed below leaves the intent without a target class, and nothing opens.
        if (productModel.equals("GAO-010D") || productModel.equals("GAO-100E")) {
            legacyModel = true;
        }
        if (productModel.equals("GAO-010F")) {
            intent.setClass(getActivity(), WifiOperationActivity.class);
            // The position is sent as a string, the same way the other screens that read
            // device_position receive it.
            intent.putExtra("device_position", position + "");
        } else if (productModel.equals("GAO-010C")) {
            intent.setClass(getActivity(), EnergyActivity.class);
            // EnergyActivity gets its mode as the intent's flags value 6.
            intent.setFlags(6);
        } else if (productModel.equals("GAO-100E")) {
            intent.setClass(getActivity(), SecurityComponentsActivity.class);
        }
        intent.putExtra("device", device);
        if (intent.getComponent() != null) {
            startActivityForResult(intent, REQUEST_CODE);
        }
    }

    @Override
    public void onMaxTimeClick(int position) {
        recyclerView.smoothCloseMenu();
        Device device = devices.get(position);
        Intent intent = new Intent(getActivity(), MaxOnTimeActivity.class);
        intent.setFlags(MaxOnTimeActivity.DEVICE_FLAG);
        intent.putExtra("device_position", position + "");
        intent.putExtra("device", device);
        startActivityForResult(intent, REQUEST_CODE);
    }

    static void callSendCommand(DeviceListFragment fragment, Device device, long delay) {
        fragment.sendCommand(device, delay);
    }

    /**
     * Builds the countdown dialog from three pickers: hours 0–12, minutes 0–59, and a seconds
     * column whose labels come from resources. The pickers start from the device's stored
     * countdown, or from 0 h 15 m 0 s when none is stored. OK hands the pickers and the device to
     * TimeSettingConfirmListener.
     */
    private void showCountdownDialog(final Device device) {

        View view = LayoutInflater.from(activity).inflate(R.layout.countdown_time_picker, null);
        final NumberPickerView hour = view.findViewById(R.id.number_picker1);
        final NumberPickerView minute = view.findViewById(R.id.number_picker2);
        final NumberPickerView second = view.findViewById(R.id.number_picker3);
        // 13 entries give hours 0 to 12. The top hour changes the lower columns further down.
        String[] hours = new String[13];
        for (int i = 0; i < hours.length; i++) {
            hours[i] = i + "";
        }
        hour.setDisplayedValues(hours);
        hour.setMinValue(0);
        hour.setMaxValue(hours.length - 1);
        final String[] minutes = new String[60];
        for (int i = 0; i < minutes.length; i++) {
            minutes[i] = i + "";
        }
        minute.setDisplayedValues(minutes);
        minute.setMinValue(0);
        minute.setMaxValue(minutes.length - 1);
        // Each index in this column stands for 5 seconds, because the stored seconds are divided
        // by 5 below.
        final String[] seconds = activity.getResources().getStringArray(R.array.seconds);
        second.setDisplayedValues(seconds);
        second.setMinValue(0);
        second.setMaxValue(seconds.length - 1);
        // This is the seconds column without its zero entry. It is used when hours and minutes are
        // both 0, which moves every seconds index down by one.
        final String[] secondsNoZero = activity.getResources().getStringArray(R.array.seconds_remove_zero);

        Countdown countdown = new Countdown().quaryCountdownByTypeNo(device.getDeviceNo());
        if (countdown != null) {
            String delayTime = countdown.getDelayTime();
            // delayTime holds whole seconds as text. For example, 3725 gives h=1, remain=125, m=2
            // and s=5/5=1. A remainder that is not a multiple of 5 is rounded down, so 7 seconds
            // becomes index 1.
            int d = Integer.valueOf(delayTime);
            int h = d / 60 / 60;
            int remain = d - h * 60 * 60;
            int m = remain / 60;
            int s = (remain % 60) / 5;
            hour.setValue(h);
            minute.setValue(m);
            second.setValue(s);

            if (h == hour.getMaxValue()) {
                minute.refreshByNewDisplayedValues(AppUtils.getMaxHourDisplayedValues());
                second.refreshByNewDisplayedValues(AppUtils.getMaxHourDisplayedValues());
            }
            // With 0 h 0 m the seconds column drops its zero entry, so the index moves down by
            // one. For example, a stored 10 seconds is index 2 in the full column and index 1
            // here.
            if (h == 0 && m == 0) {
                second.refreshByNewDisplayedValues(secondsNoZero);
                second.setValue(s - 1);
            }
            countdownMinutes = m;
            countdownSeconds = s;
        } else {
            // With no stored countdown the dialog starts at 15 minutes, and the stored picker
            // indexes match that.
            hour.setValue(0);
            minute.setValue(15);
            second.setValue(0);
            countdownMinutes = 15;
            countdownSeconds = 0;
        }


        // The hour listener gets the minute and seconds pickers and every label array, and the
        // minute listener gets the seconds picker and both seconds arrays. A change in a higher
        // column can change the labels of the lower ones, as in the setup above.
        hour.setOnValueChangedListener(new PrimaryPickerListener(DeviceListFragment.this, minute, second, minutes, secondsNoZero, seconds));
        minute.setOnValueChangedListener(new SecondaryPickerListener(DeviceListFragment.this, second, secondsNoZero, seconds));
        second.setOnValueChangedListener(new IndexPickerListener(DeviceListFragment.this));

        new AlertDialog.Builder(activity).setTitle(R.string.set_countdown).setPositiveButton(R.string.ok, new TimeSettingConfirmListener(DeviceListFragment.this, hour, minute, second, device))
                .setNegativeButton(R.string.cancel, new DeviceDismissListener(DeviceListFragment.this))
                .setView(view)
                .create().show();
    }

    /**
     * Applies a device state sent from elsewhere. It replaces the first stored device that has the
     * same device number and a different state or online flag, then redraws the list. The refresh
     * spinner and the progress bar stop in every case, even when the device is unchanged, null or
     * not found.
     */
    public void updateDevice(Device device) {
        loadEnabled = false;
        refreshLayout.setRefreshing(false);
        ProgressBar progressBar = DialogHelper.getProgressBar(activity);
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
        if (devices != null) {
            for (int i = 0; i < devices.size(); i++) {
                if (devices.get(i) != null && device != null && devices.get(i).getDeviceNo() != null && device.getDeviceNo() != null && devices.get(i).getDeviceNo().equals(device.getDeviceNo())
                        && (!devices.get(i).getState().equals(device.getState()) || !devices.get(i).getIsOnline().equals(device.getIsOnline()))) {
                    devices.set(i, device);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                        // isServiceEnabled is set only when an adapter exists to redraw.
                        MyApplication.isServiceEnabled = true;
                    }
                    return;
                }
            }
        }

    }

    /**
     * DeviceLoadCallback gets the reply together with the showProgress choice. The request itself
     * carries the current loadEnabled and sequence.
     */
    private void fetchDevices(boolean showProgress) {
        DeviceApi api = new DeviceApi(activity);
        api.getDevices(loadEnabled, sequence, new DeviceLoadCallback(DeviceListFragment.this, showProgress));

    }

    /**
     * Replaces the stored devices and slave devices with the server's list, together with the
     * countdowns of each device in the reply, on a background thread. It then gives the reloaded
     * list to the screen on the UI thread.
     */
    class SyncDevicesTask extends AsyncTask<Void, Void, Void> {
        private THResult result;
        // Read back in order off the UI thread; the list the adapter shows is replaced on it.
        private List<Device> loadedDevices;
        final DeviceListFragment fragment = DeviceListFragment.this;

        @Override
        protected Void doInBackground(Void... params) {
            // The reply body is turned back into a JSON string and parsed again as a DeviceBody.
            String jsonString = result.getBody().toString();
            DeviceBody body = JsonUtils.fromJson(jsonString, DeviceBody.class);
            List<Device> devices = body.getDevices();
            // Every stored device and slave device is deleted before saving, so a device that is
            // missing from the reply also disappears from the local database.
            SugarRecord.deleteAll(Device.class);
            SugarRecord.deleteAll(SlaveDevice.class);
            for (int i = 0; i < devices.size(); i++) {
                Device d = devices.get(i);
                // An order number of "99" is replaced by the device's index in the reply. For
                // example, the device at index 3 is stored with "3" and sorts by its place in the
                // reply.
                if (d.getOrderNo().equals("99")) {
                    d.setOrderNo(String.valueOf(i));
                }
                d.save();
                // Each device's countdowns and slaves are saved inside their own try block. If one
                // device fails, the error is printed and the other devices still sync, and the
                // failing device's own row is already saved.
                try {
                    List<Countdown> countdowns = d.getCountdowns();
                    // Only this device's countdowns are deleted, matched by type_no. The reply's
                    // countdowns are then saved with type "R" and linked by the device number.
                    SugarRecord.deleteAll(Countdown.class, "type_no = ?", d.getDeviceNo());
                    if (countdowns != null) {
                        for (Countdown c : countdowns) {
                            c.setType("R");
                            c.setTypeNo(d.getDeviceNo());
                            c.save();
                        }
                    }
                    List<SlaveDevice> slaveDevices = d.getSlaveDevices();

                    if (slaveDevices != null) {
                        for (int s = 0; s < slaveDevices.size(); s++) {
                            SlaveDevice slaveDevice = slaveDevices.get(s);
                            slaveDevice.setTypeNo(d.getDeviceNo());
                            slaveDevice.save();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Uses the same numeric order_no sort as loadAdapter, so the list follows the order
            // numbers assigned above.
            loadedDevices = SugarRecord.listAll(Device.class, "order_no+0");
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        SyncDevicesTask(THResult result) {
            this.result = result;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // devices is replaced before the isAdded check, so the field holds the new list even
            // when the views are not touched.
            devices = loadedDevices;
            if (!DeviceListFragment.this.isAdded()) {
                return;
            }
            if (devices.size() == 0) {
                addLayout.setVisibility(View.VISIBLE);
            } else {
                addLayout.setVisibility(View.GONE);
            }
            refreshLayout.setRefreshing(false);


            if (legacyModel) {
                // A Handler created here is tied to the UI thread's looper, because onPostExecute
                // runs on that thread.
                new Handler().postDelayed(new ClearBusyRunnable(this), 200);
                adapter = new DeviceAdapter(activity, devices, DeviceListFragment.this, DeviceListFragment.this, DeviceListFragment.this, DeviceListFragment.this);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.setDevices(devices);
            }
        }
    }


    private void reorderDevices(final int fromPosition, final int toPosition) {
        DeviceApi api = new DeviceApi(activity);
        // The whole current devices list is sent. SwapSyncCallback is built with toPosition before
        // fromPosition.
        api.sortDevices(sequence, devices, new SwapSyncCallback(DeviceListFragment.this, toPosition, fromPosition));
    }

    private void sendCommand(final Device device, long delay) {
        DeviceApi api = new DeviceApi(activity);
        // Sends "0" when the device is open and "1" otherwise, with type "R", the device number
        // and the delay. CountdownLoadCallback keeps the device to handle the reply.
        api.setCountdown(sequence, (device.isOpen() ? "0" : "1"), "R", device.getDeviceNo(), delay, new CountdownLoadCallback(DeviceListFragment.this, device));
    }

    @Override
    public void onContentClick(int position) {
        selectedDevice = devices.get(position);
        Intent intent = new Intent();
        // This is the same legacy marking as in onRightClick, so the next finished sync rebuilds
        // the adapter.
        if (selectedDevice.getProductModel().equals("GAO-010D") || selectedDevice.getProductModel().equals("GAO-100E")) {
            legacyModel = true;
        }
        // GAO-010D opens SmokeAlarmActivity and every other model opens DeviceDetailActivity. The
        // result comes back to onActivityResult.
        if (selectedDevice.getProductModel().equals("GAO-010D")) {
            intent.setClass(getActivity(), SmokeAlarmActivity.class);
        } else {
            intent.setClass(getActivity(), DeviceDetailActivity.class);
        }


        intent.putExtra("device_position", String.valueOf(position));
        intent.putExtra("device", selectedDevice);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onCountdownClick(int position) {
        recyclerView.smoothCloseMenu();
        final Device device = devices.get(position);
        // An offline device gets a message instead of the countdown dialog.
        if (device.isOnline()) {
            showCountdownDialog(device);
        } else {
            DialogHelper.showMessageResId(activity, R.string.device_is_offline);
        }
    }
}
