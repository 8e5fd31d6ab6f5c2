/*
 * Shows the locally stored device groups in a swipeable, reorderable list and routes taps to the
 * detail, maximum-on-time and add screens. initViews computes hasMultipleGaoDevices and loads
 * groups from the database. It then either opens a group named by the activity's intent or asks
 * the server for fresh groups. onActivityResult reloads after an add and applies edits and deletes
 * from the detail screen. Drags swap the groups list through GroupMoveListener, which posts a
 * delayed message to the handler. The countdown dialog shares selectedHour, selectedMinute and
 * selectedSecond with its picker listeners and sends the final delay through toggleGroupWithDelay.
 */
package com.lanrimex.android.main.group;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.lanrimex.android.R;
import com.lanrimex.android.api.DeviceApi;
import com.lanrimex.android.api.GroupApi;
import com.lanrimex.android.base.ListBaseFragment;
import com.lanrimex.android.main.detail.GroupDetailActivity;
import com.lanrimex.android.main.detail.MaxOnTimeActivity;
import com.lanrimex.android.main.device.DeviceAdapter;
import com.lanrimex.android.model.device.Countdown;
import com.lanrimex.android.model.device.Device;
import com.lanrimex.android.model.group.DeviceGroup;
import com.lanrimex.android.util.AppUtils;
import com.orm.SugarRecord;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;

import java.util.List;

public class GroupListFragment extends ListBaseFragment implements DeviceAdapter.ContentClickListener,
        DeviceAdapter.CountdownClickListener, DeviceAdapter.MaxTimeClickListener {
    private static final String TAG = "y";
    public static final int REQUEST_CODE = 0;
    GroupAdapter adapter;
    Handler handler;
    /**
     * Set by updateMultiDeviceFlag when more than one stored device has a certain product model;
     * it is passed to GroupAdapter and keeps the add layout hidden after a delete.
     */
    boolean hasMultipleGaoDevices;
    /**
     * Groups in list order: adapter positions index into it, and GroupMoveListener swaps its
     * entries in place.
     */
    List<DeviceGroup> groups;
    private OnItemMoveListener moveListener;
    /**
     * Current wheel indexes of the open countdown dialog, shared with the three picker listeners
     * so each can restore the other wheels from them.
     */
    int selectedHour;
    int selectedMinute;
    int selectedSecond;

    /**
     * The handler and move listener are created here so that initViews can register the move
     * listener.
     */
    public GroupListFragment() {
        this.handler = new SwapMessageHandler(this);
        this.moveListener = new GroupMoveListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A group added (request 200) is loaded from the server.
        if (resultCode == Activity.RESULT_OK && requestCode == 200) {
            refreshGroups();
        }
        // Results from the detail screen with a group attached update the row.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE && data != null && data.getSerializableExtra("group") != null) {
            DeviceGroup group = (DeviceGroup) data.getSerializableExtra("group");
            // After a delete the row is removed. The add layout is shown only when the list is
            // null or empty and hasMultipleGaoDevices is false. Without a delete, the returned
            // group replaces its row.
            if (data.getBooleanExtra("delete", false)) {
                this.adapter.removeGroup(group);
                if (this.groups != null && this.groups.size() != 0 || this.hasMultipleGaoDevices) {
                    this.addLayout.setVisibility(View.GONE);
                    return;
                } else {
                    this.addLayout.setVisibility(View.VISIBLE);
                    return;
                }
            }
            this.adapter.updateGroup(group);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_main_add:
                startActivityForResult(new Intent(getActivity(),
                        AddGroupActivity.class), 200);
                break;
        }
    }

    /**
     * Counts stored devices whose product model equals the given string; the flag becomes true
     * only for two or more, so a single match leaves it false.
     */
    private void updateMultiDeviceFlag() {
        // Appending +0 makes the database sort order_no as a number, so "10" comes after "9".
        List<Device> devices = SugarRecord.listAll(Device.class, "order_no+0");
        int gaoCount = 0;
        for (int i = 0; i < devices.size(); i++) {
            if (devices.get(i).getProductModel().equals("GAO-010C")) {
                gaoCount++;
            }
        }
        if (gaoCount > 1) {
            this.hasMultipleGaoDevices = true;
        } else {
            this.hasMultipleGaoDevices = false;
        }
    }

    /**
     * Reads the groups from the local database in numeric order and builds a new adapter from them
     * and the current flag.
     */
    private void loadGroups() {
        this.groups = SugarRecord.listAll(DeviceGroup.class, "order_no+0");
        this.adapter = new GroupAdapter(this.groups, this.hasMultipleGaoDevices, this, this, this);
        this.recyclerView.setAdapter(this.adapter);
    }

    /**
     * Asks the server for the groups using the current loadEnabled and sequence;
     * GroupsLoadCallback receives the reply.
     */
    private void refreshGroups() {
        new GroupApi(this.activity).getGroupInfos(this.loadEnabled, this.sequence, new
                GroupsLoadCallback(this));
    }

    @Override
    public void onRefresh() {
        // Cleared before refreshGroups because that call reads loadEnabled.
        this.loadEnabled = false;
        refreshGroups();
    }

    /**
     * Requests a countdown that switches the group to the opposite of its current state: "0" when
     * it is open and "1" when it is closed. The reply goes to CountdownSaveCallback.
     */
    void toggleGroupWithDelay(DeviceGroup group, long delayTime) {
        new DeviceApi(this.activity).setCountdown(this.sequence, group.isOpen() ? "0" : "1", "G", group
                .getGroupNo(), delayTime, new CountdownSaveCallback(this, group));
    }

    @Override
    public void onCountdownClick(int position) {
        // Closes the open swipe menu before showing the dialog for the tapped row.
        this.recyclerView.smoothCloseMenu();
        showCountdownDialog(this.groups.get(position));
    }

    @Override
    public void initViews() {
        super.initViews();
        this.recyclerView.setOnItemMoveListener(this.moveListener);
        this.addButton.setOnClickListener(this);
        this.addText.setText(R.string.add_my_first_group);
        // The flag is computed first because loadGroups passes it to the new adapter.
        updateMultiDeviceFlag();
        loadGroups();
        // When the hosting activity was started with a group number that matches a stored group,
        // that group's detail opens at once and the server refresh below is skipped. With no match
        // or no extra, the list refreshes from the server.
        String groupNo = activity.getIntent().getStringExtra("type_no");
        if (groupNo != null) {
            for (int i = 0; i < this.groups.size(); i++) {
                if (groupNo.equals(this.groups.get(i).getGroupNo())) {
                    onContentClick(i);
                    return;
                }
            }
        }
        refreshGroups();
    }

    @Override
    public void onMaxTimeClick(int position) {
        this.recyclerView.smoothCloseMenu();
        Intent intent = new Intent(getActivity(), MaxOnTimeActivity.class);
        // setFlags replaces all of the intent's flags with MaxOnTimeActivity.GROUP_FLAG.
        intent.setFlags(MaxOnTimeActivity.GROUP_FLAG);
        intent.putExtra("group", this.groups.get(position));
        startActivity(intent);
    }

    private void showCountdownDialog(DeviceGroup group) {
        View view = LayoutInflater.from(this.activity).inflate(R.layout.countdown_time_picker, null);
        NumberPickerView hourPicker = (NumberPickerView) view.findViewById(R.id.number_picker1);
        NumberPickerView minutePicker = (NumberPickerView) view.findViewById(R.id.number_picker2);
        NumberPickerView secondPicker = (NumberPickerView) view.findViewById(R.id.number_picker3);
        // The hour wheel holds 0 to 12 and the minute wheel holds 0 to 59, each text equal to its
        // index. The second wheel and its zero-removed variant come from resources.
        String[] hourValues = new String[13];
        for (int i = 0; i < 13; i++) {
            hourValues[i] = "" + i;
        }
        hourPicker.setDisplayedValues(hourValues);
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(hourValues.length - 1);
        String[] minuteValues = new String[60];
        for (int i = 0; i < 60; i++) {
            minuteValues[i] = "" + i;
        }
        minutePicker.setDisplayedValues(minuteValues);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(minuteValues.length - 1);
        String[] secondValues = this.activity.getResources().getStringArray(R.array.seconds);
        secondPicker.setDisplayedValues(secondValues);
        secondPicker.setMinValue(0);
        secondPicker.setMaxValue(secondValues.length - 1);
        String[] zeroRemovedSecondValues = this.activity.getResources().getStringArray(R.array
                .seconds_remove_zero);
        // A stored countdown for this group preloads the wheels; otherwise they start at 0 h 15
        // min 0 s.
        Countdown countdown = new Countdown().quaryCountdownByTypeNo(group.getGroupNo());
        if (countdown != null) {
            // Example: a delay of 3725 gives hour 3725/60/60 = 1, remain 125, minute 2 and second
            // index (125 % 60)/5 = 1.
            int totalDelay = Integer.valueOf(countdown.getDelayTime()).intValue();
            int hour = (totalDelay / 60) / 60;
            int remain = totalDelay - ((hour * 60) * 60);
            int minute = remain / 60;
            // The second picker moves in steps of five seconds
            int second = (remain % 60) / 5;
            hourPicker.setValue(hour);
            minutePicker.setValue(minute);
            secondPicker.setValue(second);
            // At the top hour the minute and second wheels both switch to the AppUtils list.
            // HourPickerListener does the same when the hour wheel reaches its maximum.
            if (hour == hourPicker.getMaxValue()) {
                minutePicker.refreshByNewDisplayedValues(AppUtils.getMaxHourDisplayedValues());
                secondPicker.refreshByNewDisplayedValues(AppUtils.getMaxHourDisplayedValues());
            }
            // With zero hours and minutes, the second wheel switches to the zero-removed list and
            // its index is moved down by one.
            if (hour == 0 && minute == 0) {
                secondPicker.refreshByNewDisplayedValues(zeroRemovedSecondValues);
                secondPicker.setValue(second - 1);
            }
            // The picker listeners start from these values when they restore wheels.
            this.selectedHour = hour;
            this.selectedMinute = minute;
            this.selectedSecond = second;
        } else {
            hourPicker.setValue(0);
            minutePicker.setValue(15);
            secondPicker.setValue(0);
            this.selectedHour = 0;
            this.selectedMinute = 15;
            this.selectedSecond = 0;
        }
        // Each listener writes its wheel's new index into the selected fields; the hour and minute
        // listeners also rebuild the wheels after theirs.
        hourPicker.setOnValueChangedListener(new HourPickerListener(this, minutePicker, secondPicker,
                minuteValues, zeroRemovedSecondValues, secondValues));
        minutePicker.setOnValueChangedListener(new MinutePickerListener(this, secondPicker,
                zeroRemovedSecondValues, secondValues));
        secondPicker.setOnValueChangedListener(new SecondPickerListener(this));
        // The positive button computes and sends the delay through ConfirmDelayClickListener; the
        // negative button only dismisses.
        new AlertDialog.Builder(this.activity).setTitle(R.string.set_countdown).setPositiveButton(R.string.ok, new
                ConfirmDelayClickListener(this, hourPicker, minutePicker, secondPicker, group)).setNegativeButton
                (R.string.cancel, new CancelClickListener(this)).setView(view).create().show();
    }

    /**
     * Sends the whole groups list, in its current order, to the server; to and from are given to
     * GroupSwapCallback in that order.
     */
    void saveGroupOrder(int from, int to) {
        new GroupApi(this.activity).sortGroups(this.sequence, this.groups, new GroupSwapCallback(this, to, from));
    }

    @Override
    public void onContentClick(int position) {
        // Ignores positions past the end of the groups list.
        if (position >= this.groups.size()) {
            return;
        }
        Intent intent = new Intent(getActivity(), GroupDetailActivity.class);
        intent.putExtra("group", this.groups.get(position));
        // REQUEST_CODE routes the detail screen's result to the update and delete branch of
        // onActivityResult.
        startActivityForResult(intent, REQUEST_CODE);
    }
}
