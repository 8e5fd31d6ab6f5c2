/*
 * Lists the tariff rows of one PowerPricing in a swipe-menu RecyclerView. Each row shows its
 * number, the currency symbol, start and end times and an editable unit price. Rows are built in
 * two steps: onCreateContentView inflates the content, onCompatCreateViewHolder wraps it, and
 * onBindViewHolder fills it. Tapping a time calls showTimePicker, whose dialog passes the chosen
 * value to PricingTimeConfirmListener. That listener writes into the same item list that
 * getItemCount reads on every call, then refreshes the adapter.
 */
package com.lanrimex.android.main.detail;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.lanrimex.android.R;
import com.lanrimex.android.model.energy.PowerPricing;
import com.lanrimex.android.model.energy.PowerPricingItem;
import com.lanrimex.android.util.AppUtils;
import com.lanrimex.android.widget.GothamEditText;
import com.lanrimex.android.widget.GothamTextView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

public class PowerPricingAdapter extends SwipeMenuAdapter<PowerPricingAdapter.PowerPricingViewHolder> {

    /**
     * Says which time a picker edits: START_TYPE for an item's start time, END_TYPE for its end
     * time; the value travels on to the confirm listener.
     */
    static final int START_TYPE = 0;
    static final int END_TYPE = 1;

    Context context;
    PowerPricing powerPricing;

    public PowerPricingAdapter(Context context, PowerPricing powerPricing) {
        this.context = context;
        this.powerPricing = powerPricing;
    }

    @Override
    public int getItemCount() {
        return powerPricing.getPowerPricingItems().size();
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(context).inflate(R.layout.item_power_pricing,
                parent, false);
    }

    @Override
    public PowerPricingViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        return new PowerPricingViewHolder(realContentView);
    }

    @Override
    public void onBindViewHolder(final PowerPricingViewHolder holder, final int position) {

        // The row's watcher from an earlier bind is taken off first, so the texts set here fire
        // none and a recycled row keeps a single watcher.
        holder.costEdit.removeTextChangedListener(holder.priceWatcher);
        PowerPricingItem item = powerPricing.getPowerPricingItems().get(position);
        // Rows are numbered from 1, so position 0 shows the tariff label followed by 1.
        holder.tariffText.setText(
                context.getString(R.string.tariff) + " " + (position + 1));
        holder.symbolText.setText(String.format(context.getString(R.string.power_symbol),
                powerPricing.getCurrencySymbol()));
        holder.fromTimeText.setText(item.getStartTime());
        holder.toTimeText.setText(item.getEndTime());

        String price = AppUtils.formatPrice(context, item.getUnitPrice());
        // A formatted price of 0.00 leaves the field blank. The border check below still sees
        // "0.00", which parses below 1.0E-7, so such a row is marked red.
        if (price.equals("0.00")) {
            holder.costEdit.setText("");
        } else {
            holder.costEdit.setText(price);
        }
        // A row is marked red when its price is empty, starts with a dot, or parses below 1.0E-7.
        // Otherwise the background is made transparent, which clears any red border left by an
        // earlier bind of the recycled view.
        if (price.isEmpty() || price.startsWith(".") ||
                AppUtils.parsePrice(context, price) < 1.0E-7) {
            holder.costEdit.setBackgroundDrawable(
                    context.getResources().getDrawable(
                            R.drawable.rectangle_red_line_white_bg));
        } else {
            holder.costEdit.setBackgroundColor(
                    context.getResources().getColor(R.color.transparent));
        }

        // A new watcher is made for each bind and kept in the holder, so the next bind can remove
        // it.
        holder.priceWatcher = new PriceTextWatcher(this, holder);
        holder.costEdit.addTextChangedListener(holder.priceWatcher);
        // Click listeners are replaced on every bind so they point at the holder being bound; they
        // look up its position only when tapped.
        holder.fromTimeText.setOnClickListener(new StartTimeClickListener(this, holder));
        holder.toTimeText.setOnClickListener(new EndTimeClickListener(this, holder));

    }

    /**
     * Builds and shows a dialog with hour and minute pickers, preset from the item at position.
     * type selects the start or end time. Both values go to the confirm listener, which applies
     * the choice only when OK is pressed.
     */
    final void showTimePicker(int type, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.timepicker, null);
        NumberPickerView hourPicker = (NumberPickerView) view.findViewById(R.id.number_picker1);
        NumberPickerView minutePicker = (NumberPickerView) view.findViewById(R.id.number_picker2);

        // Hours 0 to 23 are shown as plain numbers without padding, so value i displays as i;
        // minutes below follow the same pattern for 0 to 59.
        final String[] rightDisplayedValues = new String[24];
        for (int i = 0; i < 24; i++) {
            rightDisplayedValues[i] = "" + i;
        }
        hourPicker.setDisplayedValues(rightDisplayedValues);
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(rightDisplayedValues.length - 1);

        final String[] displayedValues = new String[60];
        for (int i = 0; i < 60; i++) {
            displayedValues[i] = "" + i;
        }
        minutePicker.setDisplayedValues(displayedValues);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(displayedValues.length - 1);

        // Stored times are expected as HH:mm, so "07:30" splits into "07" and "30" and sets the
        // pickers to 7 and 30. A null or malformed time is caught here, and the dialog still opens
        // with whatever values the pickers hold.
        try { // to prevent exception
            if (type == START_TYPE) {
                String time = powerPricing.getPowerPricingItems().get(position).getStartTime();
                hourPicker.setValue(Integer.valueOf(time.split(":")[0]));
                minutePicker.setValue(Integer.valueOf(time.split(":")[1]));
            } else {
                String time = powerPricing.getPowerPricingItems().get(position).getEndTime();
                hourPicker.setValue(Integer.valueOf(time.split(":")[0]));
                minutePicker.setValue(Integer.valueOf(time.split(":")[1]));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        AlertDialog alertDialog = new AlertDialog.Builder(context).setTitle(R.string.set_time)
                .setPositiveButton(R.string.ok,
                        new PricingTimeConfirmListener(this, hourPicker, minutePicker,
                                type, position))
                .setNegativeButton(R.string.cancel, new CancelDismissListener(this))
                .setView(view).create();
        alertDialog.show();
    }

    /**
     * Holds one row's views. costEdit and priceWatcher are package-visible. priceWatcher remembers
     * the watcher attached to costEdit, so onBindViewHolder can detach it before rebinding.
     */
    class PowerPricingViewHolder extends RecyclerView.ViewHolder {

        private GothamTextView tariffText;
        private GothamTextView symbolText;
        private GothamTextView fromTimeText;
        private GothamTextView toTimeText;
        GothamEditText costEdit;
        PriceTextWatcher priceWatcher;

        public PowerPricingViewHolder(View itemView) {
            super(itemView);
            tariffText = (GothamTextView) itemView.findViewById(R.id.tv_tariff);
            symbolText = (GothamTextView) itemView.findViewById(R.id.tv_symbol);
            fromTimeText = (GothamTextView) itemView.findViewById(R.id.tv_from_value);
            toTimeText = (GothamTextView) itemView.findViewById(R.id.tv_to_value);
            costEdit = (GothamEditText) itemView.findViewById(R.id.et_cost);
        }

    }

}
