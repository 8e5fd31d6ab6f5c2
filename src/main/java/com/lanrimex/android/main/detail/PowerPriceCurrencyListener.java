/*
 * Turns the checked currency radio button into a numeric code and passes it to
 * PowerPriceSettingActivity.setCurrency. This is the reverse of the string-to-button mapping in
 * PowerPriceLoadCallback.
 */
package com.lanrimex.android.main.detail;

import android.widget.RadioGroup;

import com.lanrimex.android.R;

class PowerPriceCurrencyListener implements RadioGroup.OnCheckedChangeListener{

    final PowerPriceSettingActivity activity;

    PowerPriceCurrencyListener(PowerPriceSettingActivity activity){
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // currency codes: 1 euro, 2 pound, 3 dollars, 4 yuan
        int currency = 1;
        switch (checkedId){
            case R.id.rb_pound:
                currency = 2;
                break;
            case R.id.rb_dollars:
                currency = 3;
                break;
            case R.id.rb_rmb:
                currency = 4;
                break;
        }
        activity.setCurrency(currency);
    }
}
