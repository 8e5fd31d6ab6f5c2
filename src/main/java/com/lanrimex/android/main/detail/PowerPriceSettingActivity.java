/*
 * Edits the electricity tariff of one device, as either a single static unit price or a list of
 * timed price items. initView builds an empty PowerPricing with an empty item list, looks up the
 * views, attaches the listener classes and requests the stored tariff through loadPricing. The
 * toolbar's OK button runs validatePricing and only saves when it passes. The add button appends a
 * blank item to the list. While adapter is null, setCurrency does nothing and validatePricing
 * rejects the timed mode.
 */
package com.lanrimex.android.main.detail;

import android.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lanrimex.android.R;
import com.lanrimex.android.api.ElectricStatisticsApi;
import com.lanrimex.android.base.BaseActivity;
import com.lanrimex.android.model.device.Device;
import com.lanrimex.android.model.energy.PowerPricing;
import com.lanrimex.android.model.energy.PowerPricingItem;
import com.lanrimex.android.util.AppUtils;
import com.lanrimex.android.util.DialogHelper;
import com.lanrimex.android.widget.GothamButton;
import com.lanrimex.android.widget.GothamEditText;
import com.lanrimex.android.widget.GothamTextView;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PowerPriceSettingActivity extends BaseActivity {

    private Device device;
    private GothamButton addButton;

    PowerPricing powerPricing;
    SwipeMenuRecyclerView recyclerView;
    PowerPricingAdapter adapter;

    RadioGroup typeRadioGroup;
    RadioGroup priceRadioGroup;
    GothamEditText priceEdit;
    GothamTextView priceSymbolText;

    LinearLayout staticPriceLayout;

    boolean priceChanged;

    private AlertDialog errorDialog;

    /**
     * The device comes from the intent extra that initView reads before this call.
     */
    private void loadPricing() {
        ElectricStatisticsApi api = new ElectricStatisticsApi(PowerPriceSettingActivity.this);
        api.getPowerPricing(accessToken,
                device.getDeviceNo(),
                new PowerPriceLoadCallback(PowerPriceSettingActivity.this));

    }

    /**
     * Static mode, chosen by the radio group: the price must be present and above about 1e-7.
     * Timed mode: every item needs a positive price, the durations must add up to exactly 24
     * hours, and the start of each item must equal the end of some item. The first failing check
     * shows its message and returns false.
     */
    private boolean validatePricing() {
        if (typeRadioGroup.getCheckedRadioButtonId() == R.id.radio_static_price) {
            String newUnitPrice = powerPricing.getUnitPrice();
            if (newUnitPrice == null || newUnitPrice.isEmpty()) {
                DialogHelper.showTitledMessage(PowerPriceSettingActivity.this, R.string.null_price_title, R.string.null_price_message);
                return false;
            }
            float price = AppUtils.parsePrice(PowerPriceSettingActivity.this, newUnitPrice);
            if (price < 0.0000001) {
                DialogHelper.showTitledMessage(PowerPriceSettingActivity.this, R.string.invalid_price_title, R.string.invalid_price_message);
                return false;
            }
        } else {
            if (adapter == null || adapter.getItemCount() == 0) {
                return false;
            }
            float totalHour = 0;
            List<PowerPricingItem> items = powerPricing.getPowerPricingItems();
            for (PowerPricingItem item : items) {

                if (item.isEmptyPrice()) {
                    DialogHelper.showTitledMessage(PowerPriceSettingActivity.this, R.string.null_price_title, R.string.null_price_message);
                    return false;
                }
                float price = item.getUnitFloatPrice();
                if (price < 0.0000001) {
                    DialogHelper.showTitledMessage(PowerPriceSettingActivity.this, R.string.null_price_title, R.string.null_price_message);
                    return false;
                }
                // A parse failure is only printed, so that item adds no hours to the total.
                SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
                try {
                    Date startDate = dateFormat.parse(item.getStartTime());
                    Date endDate = dateFormat.parse(item.getEndTime());
                    Date startStamp = dateFormat.parse("00:00");
                    // SimpleDateFormat is lenient by default and reads "24:00" as midnight of the
                    // next day, so endStamp is 24 hours after startStamp.
                    Date endStamp = dateFormat.parse("24:00");

                    float total;
                    // A range that ends before it starts wraps past midnight. For 22:00 to 06:00,
                    // there are 120 minutes before midnight plus 360 after, 480 minutes or 8
                    // hours. An item with equal start and end counts as 0.
                    if(startDate.getTime() <= endDate.getTime()){
                        total = ((endDate.getTime() - startDate.getTime()) / 1000) / 60;
                    }else {
                        long beforeMidnight = endStamp.getTime() - startDate.getTime();
                        long afterMidnight = endDate.getTime() - startStamp.getTime();
                        total =  ((beforeMidnight + afterMidnight) / 1000) / 60;
                    }
                    float hour = total / 60;
                    totalHour += hour;

                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
            // One single item whose start equals its end gives 0 hours and is accepted as covering
            // the whole day.
            if (totalHour == 0 && items != null && items.size() == 1) {
                return true;
            }
            // The sum is compared in whole minutes, as float hours such as 1/3 do not add up
            // exactly.
            if (Math.round(totalHour * 60) < 24 * 60) {
                DialogHelper.showTitledMessage(PowerPriceSettingActivity.this, R.string.invalid_price_title, R.string.lack_time_message);
                return false;
            } else if (Math.round(totalHour * 60) > 24 * 60) {
                DialogHelper.showTitledMessage(PowerPriceSettingActivity.this, R.string.invalid_price_title, R.string.multiply_time_message);
                return false;
            }
            // Checks that the ranges join up: each item's start must equal another item's end, and
            // a start of 00:00 needs some item ending at 00:00. For 00:00–08:00 and 08:00–00:00,
            // each start finds a match. A single item is compared with itself.
            for (int i = 0; i < items.size(); i++) {
                boolean matched = false;
                for (int j = 0; j < items.size(); j++) {
                    if(i == j && items.size() != 1){
                        continue;
                    }
                    if (items.get(i).getStartTime().equals("00:00")) {
                        if (items.get(j).getEndTime().equals("00:00")) {
                            matched = true;
                            break;
                        } else {
                            matched = false;
                        }
                    } else {
                        if (items.get(i).getStartTime().equals(items.get(j).getEndTime())) {
                            matched = true;
                            break;
                        } else {
                            matched = false;
                        }
                    }
                }
                if (!matched) {
                    DialogHelper.showTitledMessage(PowerPriceSettingActivity.this, R.string.invalid_price_title, R.string.lack_time_message);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The device number is set on the pricing just before sending, so a PowerPricing object filled
     * from the server is sent for this device.
     */
    private void savePricing() {
        powerPricing.setDeviceNo(device.getDeviceNo());
        ElectricStatisticsApi api = new ElectricStatisticsApi(PowerPriceSettingActivity.this);
        api.setPowerPricing(accessToken,
                powerPricing,
                new PowerPriceSaveCallback(PowerPriceSettingActivity.this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_toolbar_right:
                if (validatePricing()) {
                    AppUtils.hideKeyboard(PowerPriceSettingActivity.this);
                    savePricing();
                }
                break;
            case R.id.btn_add:
                // A new item spans 00:00–00:00 with an empty price, so validation fails until the
                // user edits it. Its orderNo is 1-based: with three rows, the new one gets "4".
                PowerPricingItem item = new PowerPricingItem();
                item.setStartTime("00:00");
                item.setEndTime("00:00");
                item.setUnitPrice("");
                item.setOrderNo(String.valueOf(adapter.getItemCount() + 1));
                powerPricing.getPowerPricingItems().add(item);
                adapter.notifyDataSetChanged();
                // Scrolls to the new row, which is now the last index.
                recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
                break;
        }
    }

    // Switches between a single static price and the list of timed prices
    final void setCalculationMode(boolean isStatic) {
        addButton.setVisibility(isStatic ? View.GONE : View.VISIBLE);
        recyclerView.setVisibility(isStatic ? View.GONE : View.VISIBLE);
        staticPriceLayout.setVisibility(isStatic ? View.VISIBLE : View.GONE);
        // "1" means static and "2" means timed; validatePricing reads the radio group, not this
        // value.
        powerPricing.setCalculationType(isStatic ? "1" : "2");
    }

    /**
     * This field initializer runs when the activity is constructed, so the listener already exists
     * when initView attaches it.
     */
    private OnSwipeMenuItemClickListener swipeItemClickListener = new SwipeDeleteListener(this);

    @Override
    public void initView() {
        setContentView(R.layout.activity_power_price_setting);
        initToolbar();
        titleView.setText(R.string.tariff_setting);
        toolbar.setNavigationIcon(R.mipmap.icon_nav_arrowleft);
        powerPricing = new PowerPricing();
        powerPricing.setPowerPricingItems(new ArrayList<PowerPricingItem>());
        device = (Device) getIntent().getSerializableExtra("device");
        addButton = (GothamButton) findViewById(R.id.btn_add);
        addButton.setOnClickListener(this);
        priceEdit = (GothamEditText) findViewById(R.id.et_price);
        priceSymbolText = (GothamTextView) findViewById(R.id.tv_price_symbol);
        typeRadioGroup = (RadioGroup) findViewById(R.id.type_radio_group);
        priceRadioGroup = (RadioGroup) findViewById(R.id.price_radio_group);
        staticPriceLayout = (LinearLayout) findViewById(R.id.static_price_layout);
        typeRadioGroup.setEnabled(false);
        priceRadioGroup.setEnabled(false);

        recyclerView = (SwipeMenuRecyclerView) findViewById(R.id.recycler_view);
        setupSwipeMenu();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setSwipeMenuItemClickListener(swipeItemClickListener);

        //Toolbar menu
        TextView saveView = (GothamTextView) toolbar.findViewById(R.id.tv_toolbar_right);
        // The toolbar's right-hand text view is reused as the save button; its clicks go to
        // onClick.
        saveView.setBackgroundDrawable(null);
        saveView.setVisibility(View.VISIBLE);
        saveView.setOnClickListener(this);
        saveView.setText(R.string.ok);
        saveView.setTextColor(getResources().getColor(R.color.main_color));

        loadPricing();

        // The price watcher and both radio listeners are attached after the load request has been
        // sent.
        priceEdit.addTextChangedListener(new UnitPriceTextWatcher(PowerPriceSettingActivity.this));

        priceEdit.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(PowerPriceSettingActivity.this));
        typeRadioGroup.setOnCheckedChangeListener(new RadioCheckedListener(PowerPriceSettingActivity.this));
        priceRadioGroup.setOnCheckedChangeListener(new PowerPriceCurrencyListener(PowerPriceSettingActivity.this));

    }

    public void setupSwipeMenu() {
        recyclerView.setSwipeMenuCreator(new PowerPriceSwipeMenuCreator(PowerPriceSettingActivity.this));
    }

    /**
     * The position is stored as text for the currency, and the adapter is refreshed so its rows
     * bind again with the new symbol.
     */
    final void setCurrency(int position) {
        if (adapter != null) {
            powerPricing.setCurrency(String.valueOf(position));
            priceSymbolText.setText(String.format(getString(R.string.power_symbol),
                    powerPricing.getCurrencySymbol()));
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Only one error dialog is shown at a time; a call made while one is showing is dropped, not
     * queued.
     */
    void showMessage(int title, int msg) {
        if (errorDialog != null && errorDialog.isShowing()) {
            return;
        }
        errorDialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(R.string.ok, new PowerPriceDismissListener(PowerPriceSettingActivity.this))
                .show();
    }
}
