/*
 * Loads energy records for one device or for all devices and draws them as text rows with
 * proportional bars. initView chooses the mode from the intent flags and then loads the day range.
 * Choosing another range, or returning from the pricing screen with OK, loads again through
 * loadRecords, which remembers the range in currentRange. The result callbacks hand the records to
 * fillChart, which sums and scales them and prices the total when the pricing has calculation type
 * "1" and a unit price.
 */
package com.lanrimex.android.main.detail;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.lanrimex.android.R;
import com.lanrimex.android.api.ElectricStatisticsApi;
import com.lanrimex.android.base.BaseActivity;
import com.lanrimex.android.model.device.Device;
import com.lanrimex.android.model.energy.EnergyDeviceValue;
import com.lanrimex.android.model.energy.EnergyRecord;
import com.lanrimex.android.model.energy.EnergyRecordResult;
import com.lanrimex.android.model.energy.PowerPricing;
import com.lanrimex.android.util.DialogHelper;
import com.lanrimex.android.widget.GothamTextView;

import java.util.Calendar;
import java.util.List;

/**
 * Energy records of a metering plug, opened from its row in the device list (flags 6, extra
 * "device"), or of all plugs from the groups tab's electricity row (flags 7). The records of the
 * chosen range (0 day, 1 week, 2 month, 3 year) show as rows with a bar each.
 */
public class EnergyActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private static final int REQUEST_PRICING = 1;

    /**
     * The last requested range, reused after the pricing screen returns so that the same range is
     * reloaded.
     */
    int currentRange;
    List<EnergyRecord> energyRecords;
    private Device device;
    private RadioGroup rangeGroup;
    private LinearLayout chartLayout;
    private GothamTextView powerText;
    private GothamTextView totalText;

    @Override
    public void initView() {
        setContentView(R.layout.activity_energy);
        initToolbar();
        toolbar.setNavigationIcon(R.mipmap.icon_nav_arrowleft);
        // Flags 7: the totals of all devices, with neither pricing nor clearing.
        device = getIntent().getFlags() == 7 ? null : (Device) getIntent().getSerializableExtra("device");
        titleView.setText(device == null ? getString(R.string.electricity) : device.getName());
        rangeGroup = (RadioGroup) findViewById(R.id.rg_range);
        chartLayout = (LinearLayout) findViewById(R.id.layout_chart);
        powerText = (GothamTextView) findViewById(R.id.tv_power);
        totalText = (GothamTextView) findViewById(R.id.tv_total);
        findViewById(R.id.iv_setting).setVisibility(device == null ? View.GONE : View.VISIBLE);
        findViewById(R.id.btn_clear).setVisibility(device == null ? View.GONE : View.VISIBLE);
        findViewById(R.id.btn_clear).setOnClickListener(this);
        rangeGroup.setOnCheckedChangeListener(this);
        // The first load uses EnergyRecordCallback; later loads use EnergyRecordRefreshCallback.
        loadRecords(0, true);
    }

    private void loadRecords(int range, boolean first) {
        currentRange = range;
        ElectricStatisticsApi api = new ElectricStatisticsApi(this);
        // The locale's first day of the week as Calendar numbers it, from 1 for Sunday to 7 for
        // Saturday, for example "2" where weeks start on Monday.
        String weekType = String.valueOf(Calendar.getInstance().getFirstDayOfWeek());
        if (device == null) {
            api.getAllRecords(accessToken, range, weekType, first ? new EnergyRecordCallback(this, range) : new EnergyRecordRefreshCallback(this, range));
        } else {
            api.getRecords(accessToken, range, weekType, device.getDeviceNo(), first ? new EnergyRecordCallback(this, range) : new EnergyRecordRefreshCallback(this, range));
        }
    }

    void loadDeviceEnergyRange(int range) {
        loadRecords(range, false);
    }

    /** Clears the device's statistics; EnergyCompleteCallback then reloads the range. */
    void clearStatistics() {
        new ElectricStatisticsApi(this).clearStatistics(accessToken, device.getDeviceNo(), new EnergyCompleteCallback(this));
    }

    void setRadioGroupEnabled(boolean enabled) {
        // Sets the enabled flag on each range button, so a caller can block range changes and
        // allow them again.
        for (int i = 0; i < rangeGroup.getChildCount(); i++) {
            rangeGroup.getChildAt(i).setEnabled(enabled);
        }
    }

    void fillChart(int position, List<EnergyRecord> records, EnergyRecordResult result) {
        EnergyDeviceValue value = result.getBody().getEnergyDeviceValue();
        // Current power is shown only when the body carries a device value; otherwise the text is
        // cleared.
        powerText.setText(value == null ? "" : getString(R.string.current_power, value.getPower()));
        chartLayout.removeAllViews();
        float total = 0;
        float max = 0;
        // The first pass collects the total and the largest record, because each bar's width
        // depends on the largest one. Every electricity string must parse as a float, or
        // parseFloat throws.
        for (EnergyRecord record : records) {
            total += Float.parseFloat(record.getElectricity());
            max = Math.max(max, Float.parseFloat(record.getElectricity()));
        }
        for (EnergyRecord record : records) {
            GothamTextView row = new GothamTextView(this);
            row.setText(getString(R.string.energy_row, record.getTime(), record.getElectricity()));
            View bar = new View(this);
            bar.setBackgroundColor(getResources().getColor(R.color.main_color));
            // Bars scale to 80% of the screen width: with max 2.0, a record of 0.5 on a 1080-pixel
            // screen gets 0.5 / 2.0 * 1080 * 0.8 = 216 pixels. When all records are 0, every bar
            // gets width 0 instead of dividing by zero.
            int width = max > 0 ? (int) (Float.parseFloat(record.getElectricity()) / max * getResources().getDisplayMetrics().widthPixels * 0.8f) : 0;
            chartLayout.addView(row);
            // Each bar is 8 pixels high and sits under its row.
            chartLayout.addView(bar, new LinearLayout.LayoutParams(width, 8));
        }
        // Three decimals in the default locale, so 1.23456 shows as "1.235".
        String sum = String.format("%.3f", total);
        PowerPricing pricing = result.getBody().getPowerPricing();
        if (pricing != null && "1".equals(pricing.getCalculationType()) && pricing.getUnitPrice() != null) {
            // A comma decimal separator is accepted: "0,25" becomes 0.25, so a total of 4 costs
            // "1.00".
            float price = Float.parseFloat(pricing.getUnitPrice().replace(",", "."));
            totalText.setText(getString(R.string.energy_cost, sum, pricing.getCurrencySymbol(), String.format("%.2f", total * price)));
        } else {
            totalText.setText(getString(R.string.energy_total, sum));
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The index of the checked button is the range, so the buttons must be laid out in the
        // order day, week, month, year.
        loadDeviceEnergyRange(group.indexOfChild(findViewById(checkedId)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_setting:
                // The pricing screen gets the device; its setting icon is hidden when there is
                // none.
                startActivityForResult(new Intent(this, PowerPriceSettingActivity.class).putExtra("device", device), REQUEST_PRICING);
                break;
            case R.id.btn_clear:
                DialogHelper.showMessageWithCancel(this, R.string.clear_statistics_alert, new EnergyDialogClickListener(this));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PRICING && resultCode == RESULT_OK) {
            // Reloads the same range so that the total is priced with the new setting.
            loadDeviceEnergyRange(currentRange);
        }
    }
}
