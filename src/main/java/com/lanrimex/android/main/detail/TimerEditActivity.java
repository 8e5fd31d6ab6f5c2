/*
 * Lets the user create or edit a timer with an on side and an off side, then passes it to
 * TimeSettingApi with the access token. initViews fills the screen from the intent: a passed
 * TimerSetting when editing, or the current time and five minutes later for a new timer. It ends
 * with initLocation, which requests permission and starts location updates so updateSunTimes can
 * compute today's sunrise and sunset. Each side is either a fixed HH:mm time or a sun time with a
 * minute offset, kept in the shared string fields onUseSunTime/offUseSunTime and
 * onOffset/offOffset, which the radio groups, picker dialogs and label updaters all read and
 * write. Saving packs the weekday checkboxes, both sides and the last coordinates into the
 * TimerSetting, and is held back while a sun time still waits on a location.
 */
package com.lanrimex.android.main.detail;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.lanrimex.android.R;
import com.lanrimex.android.api.TimeSettingApi;
import com.lanrimex.android.base.BaseActivity;
import com.lanrimex.android.model.device.TimerSetting;
import com.lanrimex.android.util.AppUtils;
import com.lanrimex.android.util.DialogHelper;
import com.lanrimex.android.widget.GothamCheckBox;
import com.lanrimex.android.widget.GothamTextView;
import com.lanrimex.android.widget.ToggleableRadioButton;
import com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator;
import com.luckycatlabs.sunrisesunset.dto.Location;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimerEditActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * 定位权限请求码
     */
    private static final int REQUEST_LOCATION_PERMISSION = 100;
    private static final int REQUEST_EDIT_TIMER = 500;

    /**
     * Selects which side a picker dialog edits; the value is handed on to the dialog's confirm
     * listener.
     */
    static final int ON_TIME = 0x00;
    static final int OFF_TIME = 0x01;

    private boolean isDevice;
    private String typeNo;
    TimerSetting timerSetting;


    /**
     * Per-side state. Show times are the fixed HH:mm values restored when a side switches back to
     * a fixed time. Offsets are signed minute strings, where null means no offset. The
     * use-sun-time codes are "0" for a fixed time; for a sun time, the label code reads "2" as
     * sunset and "1" as sunrise.
     */
    String onShowTime, offShowTime, onOffset, offOffset, onUseSunTime, offUseSunTime;
    RadioGroup radioGroupOn, radioGroupOff;
    /**
     * Added in milliseconds to both computed sun times in updateSunTimes; as an int field it
     * starts at 0.
     */
    int sunTimeShift;

    GothamTextView tvSunTimeOn, tvSunTimeOff, tvTimeOn, tvTimeOff;

    /**
     * Chooses between updateTimeSetting and addTimeSetting when saving.
     */
    private boolean isUpdate;

    /**
     * -1 means not yet computed; the save check in onClick requires both to be 0 or more before a
     * sun timer is sent.
     */
    private long sunriseMillis = -1;
    private long sunsetMillis = -1;

    private ToggleableRadioButton radioButtonOn, radioButtonOff;

    /**
     * cbOnce is kept as the opposite of "any weekday checked" by onCheckedChanged(CompoundButton).
     */
    private GothamCheckBox cbSunday, cbMonday, cbTuesday, cbWednesday, cbThursday, cbFriday, cbSaturday,cbOnce;

    /**
     * A result for REQUEST_EDIT_TIMER closes this screen and starts it again with the same intent,
     * so initViews rebuilds everything from the original extras; other request codes only reach
     * the base class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EDIT_TIMER) {
            finish();
            startActivity(getIntent());
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Choosing a sun option recomputes the label and code through the updaters. Choosing a
        // fixed time sets the code to "0", hides the sun label and restores the remembered fixed
        // time, so an earlier fixed choice survives a round trip through sun mode.
        switch (checkedId) {
            case R.id.radio_on_sunset:
                updateOnSunLabel();
                break;
            case R.id.radio_on_time:
                onUseSunTime = "0";
                tvSunTimeOn.setVisibility(View.GONE);
                tvTimeOn.setText(onShowTime);
                break;
            case R.id.radio_off_sunset:
                updateOffSunLabel();
                break;
            case R.id.radio_off_time:
                offUseSunTime = "0";
                tvSunTimeOff.setVisibility(View.GONE);
                tvTimeOff.setText(offShowTime);
                break;
        }
    }


    @Override
    public void onClick(View v) {
        // Each time row opens the fixed picker or the sun picker, depending on which option its
        // radio group currently has checked.
        switch (v.getId()) {
            case R.id.on_time_layout:
                if (radioGroupOn.getCheckedRadioButtonId() == R.id.radio_on_time) {
                    showTimePicker(ON_TIME);
                } else {
                    showSunTimePicker(ON_TIME);
                }
                break;
            case R.id.off_time_layout:
                if (radioGroupOff.getCheckedRadioButtonId() == R.id.radio_off_time) {
                    showTimePicker(OFF_TIME);
                } else {
                    showSunTimePicker(OFF_TIME);
                }
                break;
            // Each preset sets all seven days. Every setChecked fires
            // onCheckedChanged(CompoundButton), which unchecks cbOnce once any day is checked.
            case R.id.radio_everyday:
                cbSunday.setChecked(true);
                cbMonday.setChecked(true);
                cbTuesday.setChecked(true);
                cbWednesday.setChecked(true);
                cbThursday.setChecked(true);
                cbFriday.setChecked(true);
                cbSaturday.setChecked(true);
                break;
            case R.id.radio_weekdays:
                cbSunday.setChecked(false);
                cbMonday.setChecked(true);
                cbTuesday.setChecked(true);
                cbWednesday.setChecked(true);
                cbThursday.setChecked(true);
                cbFriday.setChecked(true);
                cbSaturday.setChecked(false);
                break;
            case R.id.radio_weekend:
                cbSunday.setChecked(true);
                cbMonday.setChecked(false);
                cbTuesday.setChecked(false);
                cbWednesday.setChecked(false);
                cbThursday.setChecked(false);
                cbFriday.setChecked(false);
                cbSaturday.setChecked(true);
                break;
            case R.id.tv_toolbar_right:
                // Save when no sun time is used, or when the sun times are already known
                if (!(radioGroupOn.getCheckedRadioButtonId() == R.id.radio_on_sunset
                        || radioGroupOff.getCheckedRadioButtonId() == R.id.radio_off_sunset)
                        || (sunsetMillis >= 0 && sunriseMillis >= 0
                        && !tvTimeOn.getText().equals(getResources().getString(R.string.location_loading))
                        && !tvTimeOff.getText().equals(getResources().getString(R.string.location_loading)))) {
                    saveTimer();
                } else {
                    // Reached when a sun option is chosen but sunrise or sunset is still -1, or a
                    // time label still shows the loading text; for example, sunrise on the on side
                    // before any location fix.
                    DialogHelper.showMessageWithListener(this,
                            R.string.no_location_alert, new TimerEditCancelListener(this));
                }
                break;
        }
    }

    /**
     * Needs at least one side enabled; otherwise only a message is shown and nothing is sent.
     */
    private void saveTimer() {
        String once, thur, fri, sat, sun, mon, tues, wed;

        if (radioButtonOn.isChecked() || radioButtonOff.isChecked()) {
            once = cbOnce.isChecked() ? "1" : "0";
            mon = cbMonday.isChecked() ? "1" : "0";
            tues = cbTuesday.isChecked() ? "1" : "0";
            wed = cbWednesday.isChecked() ? "1" : "0";
            thur = cbThursday.isChecked() ? "1" : "0";
            fri = cbFriday.isChecked() ? "1" : "0";
            sat = cbSaturday.isChecked() ? "1" : "0";
            sun = cbSunday.isChecked() ? "1" : "0";

            timerSetting.setType(isDevice ? "R" : "G");
            timerSetting.setTypeNo(typeNo);
            // Eight characters: the once flag first, then Monday to Sunday. Weekdays only gives
            // "01111100", and once alone gives "10000000".
            timerSetting.setTrigger(once + mon + tues + wed + thur + fri + sat + sun);
            // Before any location fix these double fields hold their default 0.0, so "0.0" is
            // stored.
            timerSetting.setLatitude(String.valueOf(latitude));
            timerSetting.setLongitude(String.valueOf(longitude));
            timerSetting.setZone(TimeZone.getDefault().getID());

            // Fields without a suffix describe the on side and those ending in 1 the off side; the
            // two sides get different action values.
            timerSetting.setKey("0");
            timerSetting.setAction("1");
            timerSetting.setValue("0");
            timerSetting.setIsUseSunTime(onUseSunTime);
            // A null offset, as on a side never given one, is sent as "0".
            timerSetting.setOffset(onOffset==null?"0":onOffset);
            // The text is saved exactly as shown, so a sun side is stored as its computed HH:mm
            // with the offset already applied.
            timerSetting.setShowTime(tvTimeOn.getText().toString());
            timerSetting.setIsActionUse(radioButtonOn.isChecked() ? "1" : "0");

            timerSetting.setKey1("0");
            timerSetting.setAction1("0");
            timerSetting.setValue1("0");
            timerSetting.setIsUseSunTime1(offUseSunTime);
            timerSetting.setOffset1(offOffset==null?"0":offOffset);
            timerSetting.setShowTime1(tvTimeOff.getText().toString());
            timerSetting.setIsActionUse1(radioButtonOff.isChecked() ? "1" : "0");
            timerSetting.setIsUse("1");


            // Both calls get the same callback type; isUpdate comes from the is_update_timer
            // extra.
            if (isUpdate) {
                new TimeSettingApi(this).updateTimeSetting(accessToken, timerSetting, new TimerSaveCallback(this));
            } else {
                new TimeSettingApi(this).addTimeSetting(accessToken, timerSetting, new TimerSaveCallback(this));
            }
        } else {
            DialogHelper.showMessageResId(this, R.string.at_lease_one_timer);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Location updates start when fine or coarse location was granted. A denial of both
        // leaves the sun times unset, so saving a sun timer keeps showing the location alert.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Index 0 is fine and index 1 is coarse location, the order of the request array, so
            // either grant is enough.
            if (requestCode == REQUEST_LOCATION_PERMISSION && grantResults.length > 0
                    && (grantResults[0] == PackageManager.PERMISSION_GRANTED
                    || grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                startLocationUpdates();
            }
        }
    }


    /**
     * Builds a dialog with a sunrise/sunset radio group, a direction picker and a minute picker,
     * preset from the side's current code and offset. The confirm listener receives both pickers,
     * the minute list, the side and the radio group to apply the choice.
     */
    private void showSunTimePicker(final int onOrOff) {
        boolean isSunrise = false;
        if (onOrOff == ON_TIME) {
            // The on side treats every code except "2" as sunrise, but the off side treats only
            // "1" as sunrise, matching the defaults that updateOnSunLabel and updateOffSunLabel
            // assign.
            isSunrise = !onUseSunTime.equals("2");
        } else {
            isSunrise = offUseSunTime.equals("1");
        }
        final View view = LayoutInflater.from(this).inflate(R.layout.sun_time_picker, null);
        final NumberPickerView directionPicker = (NumberPickerView) view.findViewById(R.id.number_picker1);
        final NumberPickerView numberPickerMin = (NumberPickerView) view.findViewById(R.id.number_picker2);

        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radio_group_sun_time);

        radioGroup.check(isSunrise ? R.id.rb_sunrise : R.id.rb_sun_time);

        String[] items = getResources().getStringArray(R.array.sun_time_type);

        // Direction index 0 is used for a negative offset, 1 for none and 2 for a positive one, as
        // the presets below show.
        directionPicker.setDisplayedValues(items);
        directionPicker.setMinValue(0);
        directionPicker.setMaxValue(items.length - 1);

        String[] minuteItems = getResources().getStringArray(R.array.sun_time_minutes);

        numberPickerMin.setDisplayedValues(minuteItems);
        numberPickerMin.setMinValue(0);
        numberPickerMin.setMaxValue(minuteItems.length - 1);

        // Changing the direction lets TimerPickerChangeListener swap the minute picker's list; it
        // is given the full minute list.
        directionPicker.setOnValueChangedListener(new TimerPickerChangeListener(this, numberPickerMin, minuteItems));

        if (onOrOff == ON_TIME) {
            // With no offset the picker starts at the middle direction, with the list from
            // AppUtils.getExactSunTimeMinutes in place of the normal minutes.
            if (onOffset == null) {
                directionPicker.setValue(1);
                String[] mins = AppUtils.getExactSunTimeMinutes();

                numberPickerMin.refreshByNewDisplayedValues(mins);
            } else {

                // Example: onOffset "-30" gives abs 30, direction 0 and the minute row whose text
                // is "30".
                int abs = Math.abs(Integer.valueOf(onOffset));

                if (Integer.valueOf(onOffset) < 0) {
                    directionPicker.setValue(0);
                    // minus min
                    numberPickerMin.refreshByNewDisplayedValues(minuteItems);
                } else if (Integer.valueOf(onOffset) == 0) {
                    directionPicker.setValue(1);
                    //zero
                    String[] mins = AppUtils.getExactSunTimeMinutes();
                    numberPickerMin.refreshByNewDisplayedValues(mins);

                } else {
                    directionPicker.setValue(2);
                    // add min
                    numberPickerMin.refreshByNewDisplayedValues(minuteItems);
                }

                // Every entry of minuteItems must parse as an integer. If none equals abs, the
                // minute picker keeps its position; if several do, the last one wins.
                for (int i = 0; i < minuteItems.length; i++) {
                    if (abs == Integer.parseInt(minuteItems[i])) {
                        numberPickerMin.setValue(i);
                    }
                }
            }
        } else {
            // Same presets for the off side, driven by offOffset.
            if (offOffset == null) {
                directionPicker.setValue(1);
                String[] mins = AppUtils.getExactSunTimeMinutes();

                numberPickerMin.refreshByNewDisplayedValues(mins);
            } else {

                int abs = Math.abs(Integer.valueOf(offOffset));

                if (Integer.valueOf(offOffset) < 0) {
                    directionPicker.setValue(0);
                    // minus min
                    numberPickerMin.refreshByNewDisplayedValues(minuteItems);
                } else if (Integer.valueOf(offOffset) == 0) {
                    directionPicker.setValue(1);
                    //zero
                    String[] mins = AppUtils.getExactSunTimeMinutes();
                    numberPickerMin.refreshByNewDisplayedValues(mins);

                } else {
                    directionPicker.setValue(2);
                    // add min
                    numberPickerMin.refreshByNewDisplayedValues(minuteItems);
                }

                for (int i = 0; i < minuteItems.length; i++) {
                    if (abs == Integer.parseInt(minuteItems[i])) {
                        numberPickerMin.setValue(i);
                    }
                }
            }
        }

        // Confirming hands the pickers' state to TimerConfirmListener; cancelling goes to
        // TimerEditDialogDismissListener.
        new AlertDialog.Builder(this)
                .setPositiveButton(R.string.ok, new TimerConfirmListener(this, minuteItems, numberPickerMin, directionPicker, onOrOff, radioGroup))
                .setNegativeButton(R.string.cancel, new TimerEditDialogDismissListener(this))
                .setView(view)
                .show();
    }


    /**
     * Shows hour pickers 0 to 23 and minute pickers 0 to 59, where each index equals its shown
     * value, so a picker position reads directly as an hour or minute.
     */
    private void showTimePicker(final int onOrOff) {
        View view = getLayoutInflater().inflate(R.layout.timepicker, null);

        NumberPickerView numberPickerHour = (NumberPickerView) view.findViewById(R.id.number_picker1);
        NumberPickerView numberPickerMin = (NumberPickerView) view.findViewById(R.id.number_picker2);

        int items = 24;
        String[] itemsHour = new String[items];

        for (int i = 0; i < items; i++) {
            itemsHour[i] = i + "";
        }

        numberPickerHour.setDisplayedValues(itemsHour);
        numberPickerHour.setMinValue(0);
        numberPickerHour.setMaxValue(itemsHour.length - 1);

        items = 60;
        String[] itemsMin = new String[items];
        for (int i = 0; i < items; i++) {
            itemsMin[i] = i + "";
        }

        numberPickerMin.setDisplayedValues(itemsMin);
        numberPickerMin.setMinValue(0);
        numberPickerMin.setMaxValue(itemsMin.length - 1);

        // The pickers start from the side's current HH:mm label, so "07:45" gives hour 7 and
        // minute 45. A label with no colon or a non-numeric part, such as the loading message,
        // throws and is caught here, and the pickers keep their starting values.
        try {
            if (onOrOff == ON_TIME) {
                numberPickerHour.setValue(Integer.valueOf(tvTimeOn.getText().toString().split(":")[0]));
                numberPickerMin.setValue(Integer.valueOf(tvTimeOn.getText().toString().split(":")[1]));
            } else {
                numberPickerHour.setValue(Integer.valueOf(tvTimeOff.getText().toString().split(":")[0]));
                numberPickerMin.setValue(Integer.valueOf(tvTimeOff.getText().toString().split(":")[1]));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        new AlertDialog.Builder(this)
                .setTitle(R.string.set_timer)
                .setPositiveButton(R.string.ok, new TimePickerConfirmListener(this, numberPickerHour, numberPickerMin, onOrOff))
                .setNegativeButton(R.string.cancel, new TimerEditDismissListener(this))
                .setView(view)
                .show();
    }

    /**
     * Set up in initLocation. sunLocation stays null until the first location reaches
     * updateSunTimes, and while it is null the label updaters show the loading text.
     */
    private LocationManager locationManager;
    private Location sunLocation;
    private String provider;
    private LocationListener locationListener;


    /**
     * Shows the sun label and sets the on time from sunset when the code is "2", and from sunrise
     * otherwise, shifted by onOffset.
     */
    final void updateOnSunLabel() {
        tvSunTimeOn.setVisibility(View.VISIBLE);
        if (sunLocation != null) {
            tvTimeOn.setText(onUseSunTime.equals("2") ?
                    formatTimeWithOffset(sunsetMillis, onOffset)
                    : formatTimeWithOffset(sunriseMillis, onOffset));
        } else {
            tvTimeOn.setText(R.string.location_loading);
        }

        if (onOffset == null) {
            tvSunTimeOn.setText(onUseSunTime.equals("2") ? R.string.exact_sunset : R.string.exact_sunrise);
        } else {
            // Example: an offset of "-90" gives abs 90, h 1 and m 30, so the time is 1 followed by
            // the h string and 30 followed by the min string, and the "before" text is used. "45"
            // gives only minutes and "120" only hours.
            int abs = Math.abs(Integer.valueOf(onOffset));
            int h = abs / 60;
            int m = abs % 60;
            String time;

            if (h == 0) {
                time = m + getString(R.string.min);
            } else {
                if (m == 0) {
                    time = h + getString(R.string.h);
                } else {
                    time = h + getString(R.string.h) + m + getString(R.string.min);
                }
            }


            // The sign of the offset picks the "after", "exact" or "before" text; zero is shown
            // the same way as a null offset.
            if (Integer.valueOf(onOffset) > 0) {
                tvSunTimeOn.setText(onUseSunTime.equals("2") ?
                        String.format(getString(R.string.after_sunset), time)
                        : String.format(getString(R.string.after_sunrise), time));
            } else if (Integer.valueOf(onOffset) == 0) {
                tvSunTimeOn.setText(onUseSunTime.equals("2") ? R.string.exact_sunset : R.string.exact_sunrise);
            } else {
                tvSunTimeOn.setText(onUseSunTime.equals("2") ?
                        String.format(getString(R.string.before_sunset), time)
                        : String.format(getString(R.string.before_sunrise), time));
            }
        }
        // Any code other than "2" becomes "1", so moving from a fixed time ("0") into sun mode
        // defaults the on side to sunrise.
        if (!onUseSunTime.equals("2")) {
            onUseSunTime = "1";
        }
    }

    /**
     * Uses the network provider for the last known location. With both providers off, it shows the
     * location alert and returns before any listener exists, so onDestroy has nothing to remove.
     */
    private void initLocation() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        provider = LocationManager.NETWORK_PROVIDER;
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean net = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        if (!gps && !net) {
            DialogHelper.showMessageWithListener(this,
                    R.string.no_location_alert, new TimerEditCancelListener(this));
            return;
        }

        // With network off but GPS on, a different alert is shown and setup continues.
        if (!locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            DialogHelper.showMessageWithListener(this,
                    R.string.no_net_gps_location_alert, new TimerEditLocationSettingsListener(this));
        }


        locationListener = new TimerEditLocationListener(this);

        // Permission is requested only when neither fine nor coarse location is granted; the
        // answer arrives in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION_PERMISSION);
        } else {
            startLocationUpdates();
        }
    }


    /**
     * Reads the is_update_timer, is_device, timer and type_no extras. Editing expects a
     * TimerSetting under "timer" whose zone is set, since the zone is compared right away.
     */
    @Override
    public void initViews() {
        setContentView(R.layout.activity_edit_timer);
        initToolbar();
        toolbar.setNavigationIcon(R.mipmap.icon_nav_arrowleft);
        titleView.setText(R.string.timer_setting);

        isUpdate = getIntent().getBooleanExtra("is_update_timer", false);
        isDevice = getIntent().getBooleanExtra("is_device", false);

        radioButtonOn = (ToggleableRadioButton) findViewById(R.id.radio_button_on);
        radioButtonOff = (ToggleableRadioButton) findViewById(R.id.radio_button_off);

        SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm");
        if (isUpdate) {
            timerSetting = (TimerSetting) getIntent().getSerializableExtra("timer");

            // Warn when the timer was saved in another time zone
            if (!TimeZone.getDefault().getID().toLowerCase().equals(timerSetting.getZone().toLowerCase())) {
                AlertDialog dialog = new AlertDialog.Builder(this)
                        .setMessage(R.string.not_same_zone_message)
                        .setPositiveButton(R.string.ok, new TimerEditConfirmListener(this))
                        .setNegativeButton(R.string.cancel, new SunsetLocationListener(this)).create();
                dialog.setCancelable(true);
                dialog.show();
            }

            // offset
            onOffset = timerSetting.getOffset();
            offOffset = timerSetting.getOffset1();
            // used sun time
            onUseSunTime = timerSetting.getIsUseSunTime();
            offUseSunTime = timerSetting.getIsUseSunTime1();

            //Action select on && off
            radioButtonOn.setChecked(timerSetting.isActionUse());
            radioButtonOff.setChecked(timerSetting.isActionUse1());


            // A sun side has no stored fixed time to fall back on, so it uses now, and for the off
            // side now plus five minutes (5 * 60 * 1000 ms).
            if (onUseSunTime.equals("0")) {
                onShowTime = timerSetting.getShowTime();
            } else {
                onShowTime = sdfTime.format(new Date(System.currentTimeMillis()));
            }

            if (offUseSunTime.equals("0")) {
                offShowTime = timerSetting.getShowTime1();
            } else {
                offShowTime = sdfTime.format(new Date(System.currentTimeMillis() + 5 * 60 * 1000));
            }

        } else {
            // A new timer starts with both sides enabled and fixed times now and five minutes
            // later, for example 14:03 and 14:08.
            timerSetting = new TimerSetting();
            onShowTime = sdfTime.format(new Date(System.currentTimeMillis()));
            offShowTime = sdfTime.format(new Date(System.currentTimeMillis() + 5 * 60 * 1000));

            onUseSunTime = "0";
            offUseSunTime = "0";

            radioButtonOn.setChecked(true);
            radioButtonOff.setChecked(true);
        }
        typeNo = getIntent().getStringExtra("type_no");

        radioGroupOn = (RadioGroup) findViewById(R.id.radio_group_on);
        radioGroupOff = (RadioGroup) findViewById(R.id.radio_group_off);

        tvSunTimeOn = (GothamTextView) findViewById(R.id.tv_sun_time_on);
        tvSunTimeOff = (GothamTextView) findViewById(R.id.tv_sun_time_off);

        tvTimeOn = (GothamTextView) findViewById(R.id.tv_time_on);
        tvTimeOff = (GothamTextView) findViewById(R.id.tv_time_off);

        // week days
        cbSunday = (GothamCheckBox) findViewById(R.id.cb_sunday);
        cbMonday = (GothamCheckBox) findViewById(R.id.cb_monday);
        cbTuesday = (GothamCheckBox) findViewById(R.id.cb_tuesday);
        cbWednesday = (GothamCheckBox) findViewById(R.id.cb_wednesday);
        cbThursday = (GothamCheckBox) findViewById(R.id.cb_thursday);
        cbFriday = (GothamCheckBox) findViewById(R.id.cb_friday);
        cbSaturday = (GothamCheckBox) findViewById(R.id.cb_saturday);
        cbOnce = (GothamCheckBox) findViewById(R.id.radio_once);


        // These checks run before the group listeners are attached further down, so they don't
        // call onCheckedChanged; the labels are set by hand below instead.
        radioGroupOn.check(timerSetting.getIsUseSunTime().equals("0") ? R.id.radio_on_time : R.id.radio_on_sunset);
        radioGroupOff.check(timerSetting.getIsUseSunTime1().equals("0") ? R.id.radio_off_time : R.id.radio_off_sunset);

        // The checkbox listener is attached before the restored states are set, so each change
        // already passes through onCheckedChanged(CompoundButton).
        cbSunday.setOnCheckedChangeListener(this);
        cbMonday.setOnCheckedChangeListener(this);
        cbTuesday.setOnCheckedChangeListener(this);
        cbWednesday.setOnCheckedChangeListener(this);
        cbThursday.setOnCheckedChangeListener(this);
        cbFriday.setOnCheckedChangeListener(this);
        cbSaturday.setOnCheckedChangeListener(this);
        cbOnce.setOnCheckedChangeListener(this);

        cbSunday.setChecked(timerSetting.isCheckSunday());

        cbMonday.setChecked(timerSetting.isCheckMonday());
        cbTuesday.setChecked(timerSetting.isCheckTuesday());
        cbWednesday.setChecked(timerSetting.isCheckWednesday());
        cbThursday.setChecked(timerSetting.isCheckThursday());
        cbFriday.setChecked(timerSetting.isCheckFriday());
        cbSaturday.setChecked(timerSetting.isCheckSaturday());

        // Once is checked exactly when no weekday is checked.
        cbOnce.setChecked(cbSunday.isChecked() ||
                cbMonday.isChecked() || cbTuesday.isChecked() || cbWednesday.isChecked() || cbThursday.isChecked() || cbFriday.isChecked() || cbSaturday.isChecked() ? false : true);


        // RadioGroup update view

        // radio group on
        if (radioGroupOn.getCheckedRadioButtonId() == R.id.radio_on_sunset) {
            // No location is known at this point, so the updater shows the loading text. A stored
            // show time then replaces that text, but saving still waits for computed sun times.
            updateOnSunLabel();
            if (!(timerSetting.getShowTime() == null)) {
                tvTimeOn.setText(timerSetting.getShowTime());
            }

        } else {
            tvTimeOn.setText(onShowTime);
        }

        // radio group off
        if (radioGroupOff.getCheckedRadioButtonId() == R.id.radio_off_sunset) {
            updateOffSunLabel();

            if(!(timerSetting.getShowTime1() == null)) {
                tvTimeOff.setText(timerSetting.getShowTime1());
            }

        } else {
            tvTimeOff.setText(offShowTime);
        }
        // Add OnClick
        findViewById(R.id.on_time_layout).setOnClickListener(this);
        findViewById(R.id.off_time_layout).setOnClickListener(this);
        findViewById(R.id.radio_everyday).setOnClickListener(this);
        findViewById(R.id.radio_weekdays).setOnClickListener(this);
        findViewById(R.id.radio_weekend).setOnClickListener(this);

        radioGroupOn.setOnCheckedChangeListener(this);
        radioGroupOff.setOnCheckedChangeListener(this);


        // The toolbar's right text becomes the save button, handled by the tv_toolbar_right case
        // in onClick.
        TextView tvSave = (GothamTextView) toolbar.findViewById(R.id.tv_toolbar_right);
        tvSave.setBackgroundDrawable(null);
        tvSave.setVisibility(View.VISIBLE);
        tvSave.setOnClickListener(this);
        tvSave.setText(R.string.ok);
        tvSave.setTextColor(getResources().getColor(R.color.main_color));


        // Location starts last, after every view the label updaters touch is bound.
        initLocation();
    }

    private double latitude, longitude;

    /**
     * Null locations are ignored. Otherwise it stores the coordinates for saving and computes
     * today's official sunrise and sunset in the device time zone as epoch milliseconds plus
     * sunTimeShift. It only sets fields and does not refresh the labels.
     */
    void updateSunTimes(android.location.Location location) {
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            sunLocation = new Location(location.getLatitude(), location.getLongitude());
            SunriseSunsetCalculator sunLoc = new SunriseSunsetCalculator(sunLocation, TimeZone.getDefault());
            Calendar calendar = Calendar.getInstance();
            Calendar officialSunrise = sunLoc.getOfficialSunriseCalendarForDate(calendar);
            sunriseMillis = officialSunrise.getTime().getTime() + sunTimeShift;
            Calendar officialSunset = sunLoc.getOfficialSunsetCalendarForDate(Calendar.getInstance());
            sunsetMillis = officialSunset.getTime().getTime() + sunTimeShift;
        }
    }

    /**
     * Keeps cbOnce the opposite of any weekday: checking once clears all days, checking a day
     * unchecks once, and clearing the last day checks once again. CompoundButton notifies only on
     * a real state change, so the nested setChecked calls stop after one round.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.radio_once && isChecked) {
            cbSunday.setChecked(false);
            cbMonday.setChecked(false);
            cbTuesday.setChecked(false);
            cbWednesday.setChecked(false);
            cbThursday.setChecked(false);
            cbFriday.setChecked(false);
            cbSaturday.setChecked(false);
        }

        if ((cbSunday.isChecked() ||
                cbMonday.isChecked() || cbTuesday.isChecked() || cbWednesday.isChecked() || cbThursday.isChecked() || cbFriday.isChecked() || cbSaturday.isChecked())) {

            cbOnce.setChecked(false);
        }else{
            cbOnce.setChecked(true);
        }

    }

    /**
     * Adds the offset in minutes through Calendar, so the result can wrap past midnight: 23:50
     * with "20" gives 00:10, and 18:40 with "-30" gives 18:10. A null offset counts as zero; a
     * non-numeric one throws NumberFormatException.
     */
    String formatTimeWithOffset(long timeInMillis, String offset) {
        String pattern = "HH:mm";
        SimpleDateFormat sdfTime = new SimpleDateFormat(pattern);

        if (offset == null) {
            offset = "0";
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(timeInMillis));
        calendar.add(Calendar.MINUTE, Integer.valueOf(offset));
        return sdfTime.format(new Date(calendar.getTimeInMillis()));
    }

    /**
     * Mirrors updateOnSunLabel but defaults to sunset: the sunrise path is taken only for code
     * "1", and any other code becomes "2" at the end.
     */
    final void updateOffSunLabel() {
        tvSunTimeOff.setVisibility(View.VISIBLE);
        if (sunLocation != null) {
            tvTimeOff.setText(offUseSunTime.equals("1") ? formatTimeWithOffset(sunriseMillis, offOffset) : formatTimeWithOffset(sunsetMillis, offOffset));
        } else {
            tvTimeOff.setText(R.string.location_loading);
        }

        if (offOffset == null) {
            tvSunTimeOff.setText(offUseSunTime.equals("1") ? R.string.exact_sunrise : R.string.exact_sunset);

        } else {
            int abs = Math.abs(Integer.valueOf(offOffset));
            int h = abs / 60;
            int m = abs % 60;
            String time;
            if (h == 0) {
                time = m + getString(R.string.min);
            } else {
                if (m == 0) {
                    time = h + getString(R.string.h);
                } else {
                    time = h + getString(R.string.h) + m + getString(R.string.min);
                }
            }
            if (Integer.valueOf(offOffset) > 0) {
                tvSunTimeOff.setText(offUseSunTime.equals("1") ?
                        String.format(getString(R.string.after_sunrise), time)
                        : String.format(getString(R.string.after_sunset), time));
            } else if (Integer.valueOf(offOffset) == 0) {
                tvSunTimeOff.setText(offUseSunTime.equals("1") ? R.string.exact_sunrise : R.string.exact_sunset);
            } else {
                tvSunTimeOff.setText(offUseSunTime.equals("1") ?
                        String.format(getString(R.string.before_sunrise), time)
                        : String.format(getString(R.string.before_sunset), time));
            }
        }
        if (!offUseSunTime.equals("1")) {
            offUseSunTime = "2";
        }
    }

    /**
     * Reads the network provider's last known location at once, so sun times can be ready before
     * any update arrives. GPS updates are added only when the device has GPS and it is on; network
     * updates are always requested, each at least 1000 ms and 1000 m apart. Any exception is
     * printed and swallowed, leaving the sun times as they were.
     */
    private void startLocationUpdates() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION_PERMISSION);

            } else {
                android.location.Location location = locationManager.getLastKnownLocation(provider);
                updateSunTimes(location);

                boolean hasGps = getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
                boolean onGps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

                if (hasGps && onGps) {
                    if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1000, locationListener);
                    }
                }
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 1000, locationListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The location updates end with the screen.
        if (locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
    }
}
