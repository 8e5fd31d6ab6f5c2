/*
 * Switches the price setting screen's calculation mode when the radio choice changes: true for the
 * static price button, false for any other checked button.
 */
package com.lanrimex.android.main.detail;

import android.widget.RadioGroup;

import com.lanrimex.android.R;

class RadioCheckedListener implements RadioGroup.OnCheckedChangeListener {

    final PowerPriceSettingActivity activity;

    RadioCheckedListener(PowerPriceSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        activity.setCalculationMode(checkedId == R.id.radio_static_price);
    }

}
