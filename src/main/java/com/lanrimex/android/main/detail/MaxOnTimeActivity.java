/*
 * Shows and edits the longest time a device or group may stay switched on. initView finds the
 * views, wires the listeners and reads the device or group from the intent, which sets type and
 * number. It then shows the locally stored record and asks the server for the current value. The
 * picker dialogs hand their choice to listener classes that fill selectedMinutes, and
 * saveLongestTime sends that value together with the on or off status. Every call in this class
 * that sets a switch itself raises updatingSwitch just before setChecked and lowers it right
 * after.
 */
package com.lanrimex.android.main.detail;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.lanrimex.android.R;
import com.lanrimex.android.api.LongestOpenTimeApi;
import com.lanrimex.android.base.OperateBaseActivity;
import com.lanrimex.android.model.device.Device;
import com.lanrimex.android.model.device.LongestOpenTime;
import com.lanrimex.android.model.group.DeviceGroup;
import com.lanrimex.android.util.AppUtils;
import com.lanrimex.android.util.GroupIcons;
import com.lanrimex.android.widget.GothamTextView;

import java.util.List;

public class MaxOnTimeActivity extends OperateBaseActivity {

    public static final String TAG = "MaxOnTimeActivity";

    /**
     * Sent as the type on both API calls and used with number as the key of the local record;
     * bindViews only ever assigns the device or group code.
     */
    public static final String TYPE_WIFI_CODE = "W";
    public static final String TYPE_GROUP_CODE = "G";
    public static final String TYPE_DEVICE_CODE = "R";

    /**
     * Compared with the whole intent flags value in bindViews, so any extra flag bit on the intent
     * matches neither branch.
     */
    public static final int GROUP_FLAG = 1;
    public static final int DEVICE_FLAG = 0;

    Switch maxOnSwitch;
    GothamTextView maxOnTimeText;

    public Switch wifiSwitch;

    public String timeText;
    public String name;
    public GothamTextView wifiMaxTimeText;

    private RelativeLayout maxTimeLayout2;

    /**
     * Chooses which switch and label the save callback updates; nothing in this class assigns it.
     */
    public boolean isWifi;
    public Device device;
    private DeviceGroup group;

    private boolean customImage;
    public String customImageUrl;
    public int defaultImage;
    public String type;
    /**
     * Device number or group number, depending on which branch of bindViews ran; it is sent with
     * type on every query and save.
     */
    public String number;

    /**
     * Stays null until loadLongestTime finds a stored record, or until the save callback creates
     * one.
     */
    public LongestOpenTime longestOpenTime;
    /**
     * Minutes as text, for example "120" for a two-hour entry; saveLongestTime sends it unchanged
     * as lot.
     */
    public String selectedMinutes;
    /**
     * True only while a setChecked call made by code is running, never while the user taps the
     * switch.
     */
    public boolean updatingSwitch;

    /**
     * The order matters: setListeners and bindViews use the views that findViews looks up, and
     * loadLongestTime needs the type and number that bindViews sets.
     */
    @Override
    public void initView() {
        super.initView();
        titleView.setText(R.string.max_on_time_title);
        findViews();
        setListeners();
        bindViews();
        loadLongestTime();
    }

    public void bindViews() {
        wifiOperationLayout.setVisibility(View.GONE);
        rightIcon.setImageResource(R.mipmap.icon_maxon_rightdisplay);
        // With a flags value other than 0 or 1, neither branch runs, so type, number and name stay
        // null.
        if (getIntent().getFlags() == DEVICE_FLAG) {
            device = (Device) getIntent().getSerializableExtra("device");
            // The position arrives as a string extra; a missing or non-numeric value makes
            // parseInt throw.
            int position = Integer.parseInt(getIntent().getStringExtra("device_position"));
            leftView.setBackgroundColor(AppUtils.getDeviceColor(this, device.getProductModel(), position));
            customImage = device.isCustomImage();
            customImageUrl = device.getCustomImageURL();
            defaultImage = AppUtils.getDeviceImageRes(device);
            name = device.getName();
            type = TYPE_DEVICE_CODE;
            number = device.getDeviceNo();
        } else if (getIntent().getFlags() == GROUP_FLAG) {
            group = (DeviceGroup) getIntent().getSerializableExtra("group");
            customImage = group.isCustomImage();
            customImageUrl = group.getCustomImageURL();
            defaultImage = GroupIcons.getGroupIcon(group.getType());
            type = TYPE_GROUP_CODE;
            name = group.getName();
            number = group.getGroupNo();
        }
        // Runs after either branch; if neither ran, customImage is false and defaultImage is 0.
        AppUtils.loadDeviceImage(customImage, customImageUrl, this, leftImage, defaultImage);
        deviceNameView.setText(name);
    }

    public void setListeners() {
        maxTimeLayout2.setOnClickListener(this);
        maxOnSwitch.setOnCheckedChangeListener(new MaxOnTimeCheckedListener(this));
    }

    /**
     * The local record is shown first so the screen is filled at once; queryLongestTime then runs
     * whether or not a record was found.
     */
    public void loadLongestTime() {
        List<LongestOpenTime> longestOpenTimes = LongestOpenTime.findLongestTimeTypeNo(number, type);
        if (longestOpenTimes.size() > 0) {
            this.longestOpenTime = longestOpenTimes.get(0);
            updatingSwitch = true;
            maxOnSwitch.setChecked(longestOpenTime.isUse());
            updatingSwitch = false;
            showMaxOnTime(longestOpenTime.getLot());
            // findViewById returns null when the layout has no tv_wifi_max_time view, so the Wi-Fi
            // label is only filled when it exists.
            if(wifiMaxTimeText != null) {
                showWifiMaxOnTime(longestOpenTime.getLot());
            }
        } else {
            // With no stored record, only the label shows the 00:15 default; the switch keeps its
            // state from the layout.
            maxOnTimeText.setText("00:15");
        }
        queryLongestTime(type);
    }

    public void findViews() {
        maxOnSwitch = (Switch) findViewById(R.id.switch_view_max);
        maxOnTimeText = (GothamTextView) findViewById(R.id.tv_max_on_time);
        maxTimeLayout2 = (RelativeLayout) findViewById(R.id.layout_max_time);
        wifiMaxTimeText = (GothamTextView) findViewById(R.id.tv_wifi_max_time);
        wifiSwitch = (Switch) findViewById(R.id.switch_view);
    }

    @Override
    public void onClick(View v) {
        // Only the max-time row is handled; the Wi-Fi picker is not opened from this click
        // handler.
        switch (v.getId()) {
            case R.id.layout_max_time:
                showMaxOnTimePicker(maxOnTimeText.getText().toString());
                break;
        }
    }

    /**
     * lot is a count of minutes as text. For example, "135" gives h = 2 and m = 15, shown as
     * "02:15". An empty or null lot shows 00:15, and non-numeric text makes parseInt throw.
     */
    final void showMaxOnTime(String lot) {
        if (TextUtils.isEmpty(lot)) {
            maxOnTimeText.setText("00:15");
        } else {
            int lotInt = Integer.parseInt(lot);
            int h = lotInt / 60;
            int m = lotInt - h * 60;
            String hString = "";
            String mString = "";
            if (h < 10) {
                hString = "0" + h;
            } else {
                hString = String.valueOf(h);
            }
            if (m < 10) {
                mString = "0" + m;
            } else {
                mString = String.valueOf(m);
            }
            maxOnTimeText.setText(hString + ":" + mString);
        }
    }

    /**
     * If a record exists and is switched off, the label shows the first entry of wifi_max_on_time
     * and timeText is left unchanged. Otherwise lot is split into hours and minutes as in
     * showMaxOnTime: "90" shows as 1h30min, with timeText "01:30".
     */
    public void showWifiMaxOnTime(String lot) {
        String maxTime;
        if(longestOpenTime != null && !longestOpenTime.isUse()){
            String[] items = getResources().getStringArray(R.array.wifi_max_on_time);
            maxTime = items[0];
            wifiMaxTimeText.setText(maxTime);
            return;
        }
        // An empty lot falls back to thirty minutes, both in the label and in timeText.
        if(TextUtils.isEmpty(lot)) {
            timeText = "00:30";
            wifiMaxTimeText.setText("30" + getString(R.string.capital_min));
        } else {
            int lotInt = Integer.parseInt(lot);
            int h = lotInt / 60;
            int m = lotInt - h * 60;
            String hString;
            String mString;
            if (h < 10) {
                hString = "0" + h;
            } else {
                hString = String.valueOf(h);
            }
            if (m < 10) {
                mString = "0" + m;
            } else {
                mString = String.valueOf(m);
            }
            // Hours are checked first, so "0" is shown as 0 minutes; "60" has m = 0 and shows as
            // hours only.
            if(h <= 0) {
                maxTime = m + getString(R.string.capital_min);
            } else if(m <= 0) {
                maxTime = h + getString(R.string.capital_h);
            } else {
                maxTime = h + getString(R.string.capital_h) + m + getString(R.string.capital_min);
            }
            wifiMaxTimeText.setText(maxTime);
            // timeText keeps the zero-padded HH:mm form, while the label drops the padding and the
            // zero parts.
            timeText = hString + ":" + mString;
        }
    }

    /**
     * The picker treats indices 0 to 5 of max_on_time as minute values and 6 onward as hour
     * values. selectedMinutes is set from the matched entry; an hour entry is multiplied by 60.
     */
    public void showMaxOnTimePicker(String maxOnTimeString) {
        View maxOnTimeView = getLayoutInflater().inflate(R.layout.time_one_picker, null);
        NumberPickerView pickerView = (NumberPickerView) maxOnTimeView.findViewById(R.id.number_picker1);
        final String[] items = getResources().getStringArray(R.array.max_on_time);
        pickerView.setDisplayedValues(items);
        pickerView.setMinValue(0);
        pickerView.setMaxValue(items.length - 1);
        // Parses the shown HH:mm text; parseInt strips the leading zeros, so "02" becomes "2"
        // before it is compared with the array entries. Text without a colon makes times[1] throw.
        // When no entry matches, the picker keeps its initial value and selectedMinutes keeps its
        // previous content.
        if (!TextUtils.isEmpty(maxOnTimeString)) {
            String[] times = maxOnTimeString.split("\\:");
            String hours = "" + Integer.parseInt(times[0]);
            String mins = "" + Integer.parseInt(times[1]);
            if (!TextUtils.isEmpty(hours)) {
                for (int i = 6; i < items.length; i++) {
                    if (hours.equals(items[i])) {
                        pickerView.setValue(i);
                        // An hour entry is stored in minutes: "2" becomes "120".
                        selectedMinutes = String.valueOf(Integer.parseInt(items[i]) * 60);
                        pickerView.setHintText(getString(R.string.h));
                    }
                }
            }
            // This loop runs after the hour loop, so if both loops find a match, the minute match
            // decides the picker value, the hint and selectedMinutes.
            if (!TextUtils.isEmpty(mins)) {
                for (int i = 0; i < 6; i++) {
                    if (mins.equals(items[i])) {
                        pickerView.setValue(i);
                        selectedMinutes = items[i];
                        pickerView.setHintText(getString(R.string.min));
                    }
                }
            }
        }
        // Value changes and the OK and Cancel buttons are each handled by a separate listener
        // class that is given this activity.
        pickerView.setOnValueChangedListener(new MaxOnTimeValueListener(this, pickerView, items));
        new AlertDialog.Builder(this)
                .setTitle(R.string.set_max_on_time)
                .setPositiveButton(R.string.ok, new MaxOnTimeConfirmListener(this))
                .setNegativeButton(R.string.cancel, new MaxOnTimeDismissListener(this))
                .setView(maxOnTimeView)
                .create()
                .show();
    }

    /**
     * Works like showMaxOnTimePicker, but wifi_max_on_time has only indices 0 and 1 as minute
     * entries and index 2 onward as hour entries. An empty string resets the picker to index 0
     * with no hint and leaves selectedMinutes unchanged.
     */
    public void showWifiMaxOnTimePicker(String maxOnTimeString) {
        View maxOnTimeView = getLayoutInflater().inflate(R.layout.time_one_picker, null);
        NumberPickerView pickerView = (NumberPickerView) maxOnTimeView.findViewById(R.id.number_picker1);
        final String[] items = getResources().getStringArray(R.array.wifi_max_on_time);
        pickerView.setDisplayedValues(items);
        pickerView.setMinValue(0);
        pickerView.setMaxValue(items.length - 1);
        if (!TextUtils.isEmpty(maxOnTimeString)) {
            String[] times = maxOnTimeString.split("\\:");
            String hours = "" + Integer.parseInt(times[0]);
            String mins = "" + Integer.parseInt(times[1]);
            if (!TextUtils.isEmpty(hours)) {
                for (int i = 2; i < items.length; i++) {
                    if (hours.equals(items[i])) {
                        pickerView.setValue(i);
                        selectedMinutes = String.valueOf(Integer.parseInt(items[i]) * 60);
                        pickerView.setHintText(getString(R.string.h));
                    }
                }
            }
            if (!TextUtils.isEmpty(mins)) {
                for (int i = 0; i < 2; i++) {
                    if (mins.equals(items[i])) {
                        pickerView.setValue(i);
                        selectedMinutes = items[i];
                        pickerView.setHintText(getString(R.string.min));
                    }
                }
            }
        }else {
            pickerView.setHintText("");
            pickerView.setValue(0);

        }
        pickerView.setOnValueChangedListener(new MaxOnTimeUnitListener(this, pickerView, items));
        // The OK listener sends the state as on whenever the picker is not at index 0; index 0 is
        // also the entry that showWifiMaxOnTime shows for a record that is off.
        new AlertDialog.Builder(this)
                .setTitle(R.string.set_max_on_time)
                .setPositiveButton(R.string.ok, new SaveWifiTimeClickListener(this, pickerView))
                .setNegativeButton(R.string.cancel, new MaxOnTimeCancelListener(this))
                .setView(maxOnTimeView)
                .create()
                .show();
    }

    /**
     * The type parameter hides the field of the same name, but number is still read from the
     * field.
     */
    public void queryLongestTime(final String type) {
        LongestOpenTimeApi api = new LongestOpenTimeApi(this);
        api.getLongestOpenTime(accessToken, type, number, new LongestOpenTimeCallback(this, type));
    }

    /**
     * lot is the value held in selectedMinutes; the status is sent as "1" for on and "0" for off.
     */
    public void saveLongestTime(String type, String lot, boolean isChecked) {
        // Nothing is written locally here; the local record is only replaced in the callback when
        // the save succeeds.
        LongestOpenTimeApi api = new LongestOpenTimeApi(this);
        String status = isChecked ? "1" : "0";
        api.setLongestOpenTime(accessToken, type, number, lot, status, new LongestTimeCallback(this, isChecked, lot));
    }
}
