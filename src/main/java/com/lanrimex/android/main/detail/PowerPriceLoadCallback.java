/*
 * Fills the power price settings screen from a loaded energy record. If there is no pricing, or
 * the pricing has no device number, it starts from an empty PowerPricing. Otherwise it enables
 * both radio groups and sets calculation type, currency, unit price and currency symbol from the
 * pricing. In both cases it attaches a new PowerPricingAdapter built on the activity's pricing. A
 * failure with a result body does the same with empty pricing, while a failure with a string
 * leaves the list without a new adapter.
 */
package com.lanrimex.android.main.detail;

import com.lanrimex.android.R;
import com.lanrimex.android.api.ApiCallback;
import com.lanrimex.android.model.THResult;
import com.lanrimex.android.model.energy.EnergyRecordResult;
import com.lanrimex.android.model.energy.PowerPricing;
import com.lanrimex.android.util.AppUtils;

import java.util.ArrayList;

class PowerPriceLoadCallback implements ApiCallback<EnergyRecordResult> {

    final PowerPriceSettingActivity activity;

    PowerPriceLoadCallback(PowerPriceSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(EnergyRecordResult body) {
        activity.powerPricing = body.getBody().getPowerPricing();
        // Pricing with no device number is handled the same as no pricing at all. The radio groups
        // are then not enabled here.
        if (activity.powerPricing == null || activity.powerPricing.getDeviceNo() == null) {
            activity.powerPricing = new PowerPricing();
            activity.powerPricing.setPowerPricingItems(new ArrayList<>());
        }else{
            activity.typeRadioGroup.setEnabled(true);
            activity.priceRadioGroup.setEnabled(true);
            // Any calculation type other than "1" selects dynamic pricing; for example, "2"
            // selects dynamic and "1" selects static. getCalculationType must not be null.
            boolean isDynamicPrice = (!activity.powerPricing.getCalculationType().equals("1"));
            activity.typeRadioGroup.check(isDynamicPrice ? R.id.radio_dynamic_price : R.id.radio_static_price);

            String currency = activity.powerPricing.getCurrency();
            // Codes "1" to "4" match the button ids used in PowerPriceCurrencyListener. Any other
            // value leaves the currency group's check unchanged.
            if(currency.equals("1")){
                activity.priceRadioGroup.check(R.id.rb_euro);
            }else if(currency.equals("2")){
                activity.priceRadioGroup.check(R.id.rb_pound);
            }else if(currency.equals("3")){
                activity.priceRadioGroup.check(R.id.rb_dollars);
            }else if(currency.equals("4")){
                activity.priceRadioGroup.check(R.id.rb_rmb);
            }
            String unitPrice = AppUtils.formatPrice(activity, activity.powerPricing.getUnitPrice());
            // A zero price, formatted as "0.00", shows as an empty field instead of zeros.
            if(unitPrice.equals("0.00")){
                activity.priceEdit.setText("");
            }else{
                activity.priceEdit.setText(unitPrice);
            }
            // Puts the cursor after whatever text was just set, so typing continues at the end.
            activity.priceEdit.setSelection(activity.priceEdit.getText().length());
            activity.priceSymbolText.setText(String.format(activity.getString(R.string.power_symbol), activity.powerPricing.getCurrencySymbol()));
        }
        activity.adapter = new PowerPricingAdapter(activity, activity.powerPricing);
        activity.recyclerView.setAdapter(activity.adapter);
    }

    @Override
    public void onFailure(THResult body) {
        activity.powerPricing = new PowerPricing();
        activity.powerPricing.setPowerPricingItems(new ArrayList<>());
        activity.adapter = new PowerPricingAdapter(activity, activity.powerPricing);
        activity.recyclerView.setAdapter(activity.adapter);
    }

    @Override
    public void onFailure(String err) {

    }
}
