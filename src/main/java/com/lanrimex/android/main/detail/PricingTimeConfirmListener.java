/*
 * Applies the hour and minute chosen in a time picker dialog to one pricing item, as its start or
 * end time depending on type. It then refreshes the whole adapter so the row shows the new value.
 */
package com.lanrimex.android.main.detail;

import android.content.DialogInterface;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

class PricingTimeConfirmListener implements DialogInterface.OnClickListener {

    final NumberPickerView hourPicker;
    final NumberPickerView minutePicker;
    final int type;
    final PowerPricingAdapter adapter;
    final int position;

    PricingTimeConfirmListener(PowerPricingAdapter adapter, NumberPickerView hourPicker,
                               NumberPickerView minutePicker, int type, int position) {
        this.adapter = adapter;
        this.hourPicker = hourPicker;
        this.minutePicker = minutePicker;
        this.type = type;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int hour = hourPicker.getValue();
        int minute = minutePicker.getValue();

        String h;
        String m;
        // Values below 10 get a leading zero to form HH:mm: hour 7 and minute 5 become "07:05",
        // and hour 13 and minute 45 become "13:45". This is the same shape showTimePicker splits
        // on the colon.
        if (hour < 10) {
            h = "0" + hour;
        } else {
            h = String.valueOf(hour);
        }
        if (minute < 10) {
            m = "0" + minute;
        } else {
            m = String.valueOf(minute);
        }

        final String time = h + ":" + m;
        if (type == PowerPricingAdapter.START_TYPE) {
            adapter.powerPricing.getPowerPricingItems().get(position).setStartTime(time);
        } else {
            adapter.powerPricing.getPowerPricingItems().get(position).setEndTime(time);
        }
        adapter.notifyDataSetChanged();

    }

}
