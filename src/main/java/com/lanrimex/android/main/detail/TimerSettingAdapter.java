/*
 * Swipe-menu RecyclerView adapter that lists timer settings. Each row shows one or two action
 * times with optional sun-time icons, either weekday checkboxes or a "once" label, and an enable
 * switch. Row taps reach the listener with the adapter position. Flipping a switch sends the new
 * state through TimeSettingApi, and a TimerSwitchCallback handles the reply. One adapter-wide
 * flag, checkChangeEnabled, gates every switch listener so that switches set from code send no
 * request; TimerSwitchCallback clears the same flag when it reverts a switch. Replace the list
 * through setTimerSettings so that rows rebind.
 */
package com.lanrimex.android.main.detail;

import android.content.Context;
import android.widget.CompoundButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrimex.android.R;
import com.lanrimex.android.api.TimeSettingApi;
import com.lanrimex.android.model.device.TimerSetting;
import com.lanrimex.android.util.AppUtils;
import com.lanrimex.android.util.PreferenceStore;
import com.lanrimex.android.widget.GothamTextView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.util.List;

public class TimerSettingAdapter extends SwipeMenuAdapter<TimerSettingAdapter.TimerViewHolder> {
    /**
     * Shared by all rows and by TimerSwitchCallback. While it is false, any switch change counts
     * as set from code and sends no request, so every place that clears it must set it back to
     * true.
     */
    boolean checkChangeEnabled;
    private Context context;
    /**
     * The list may be null, in which case getItemCount reports zero rows. The list reference is
     * stored as given.
     */
    private List<TimerSetting> timerSettings;
    private OnTimerItemClickListener itemClickListener;

    /**
     * Receives getAdapterPosition at click time, which is RecyclerView.NO_POSITION (-1) while the
     * row's position is not known.
     */
    interface OnTimerItemClickListener {
        void onTimerItemClick(int pos);
    }

    public TimerSettingAdapter(Context context, List<TimerSetting> timerSettings, OnTimerItemClickListener listener) {
        this.context = context;
        this.timerSettings = timerSettings;
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return timerSettings == null ? 0 : timerSettings.size();
    }

    @Override
    public View onCreateContentView(ViewGroup viewGroup, int viewType) {
        return LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_timer, viewGroup, false);
    }

    @Override
    public TimerViewHolder onCompatCreateViewHolder(View view, int viewType) {
        return new TimerViewHolder(view);
    }

    /**
     * Swaps the list reference and calls notifyDataSetChanged, so every visible row rebinds.
     * Passing null shows an empty list.
     */
    public void setTimerSettings(List<TimerSetting> timerSettings) {
        this.timerSettings = timerSettings;
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(TimerViewHolder timerViewHolder, int position) {
        timerViewHolder.bindSetting(this.timerSettings.get(position));
        timerViewHolder.setItemClickListener(this.itemClickListener);
    }

    /**
     * Builds a fresh TimeSettingApi and reads the stored access token on each toggle. The callback
     * gets the switch and the requested state so it can flip the switch back if the server rejects
     * the change.
     */
    final void updateTimerSetting(final TimerSetting setting, final Switch switchView, final boolean checked) {
        var timerApi = new TimeSettingApi(this.context);
        var token = PreferenceStore.getAccessToken(this.context);
        timerApi.updateTimeSettingState(token, setting.getTimerSettingNo(), checked,
                new TimerSwitchCallback(this, switchView, checked));
    }

    /**
     * Holds one row's views; the holder is its own item view's click listener.
     */
    class TimerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        OnTimerItemClickListener itemClickListener;
        GothamTextView tvOnTime;
        GothamTextView tvOffTime;
        GothamTextView tvOnAmPm;
        GothamTextView tvOffAmPm;
        GothamTextView tvOn;
        GothamTextView tvOff;
        GothamTextView tvOnce;
        ImageView imgSunOn;
        ImageView imgSunOff;
        LinearLayout checkboxLayout;
        LinearLayout weekLayout;
        View horizontalLine;
        CheckBox cbSunday;
        CheckBox cbMonday;
        CheckBox cbTuesday;
        CheckBox cbWednesday;
        CheckBox cbThursday;
        CheckBox cbFriday;
        CheckBox cbSaturday;
        Switch switchView;

        public TimerViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            this.tvOnTime = (GothamTextView) view.findViewById(R.id.tv_on_time);
            this.tvOffTime = (GothamTextView) view.findViewById(R.id.tv_off_time);
            this.tvOnAmPm = (GothamTextView) view.findViewById(R.id.tv_on_am_pm);
            this.tvOffAmPm = (GothamTextView) view.findViewById(R.id.tv_off_am_pm);
            this.tvOn = (GothamTextView) view.findViewById(R.id.tv_on);
            this.tvOff = (GothamTextView) view.findViewById(R.id.tv_off);
            this.tvOnce = (GothamTextView) view.findViewById(R.id.tv_once);
            this.imgSunOn = (ImageView) view.findViewById(R.id.img_sun_on);
            this.imgSunOff = (ImageView) view.findViewById(R.id.img_sun_off);
            this.checkboxLayout = (LinearLayout) view.findViewById(R.id.checkbox_layout);
            this.weekLayout = (LinearLayout) view.findViewById(R.id.week_layout);
            this.horizontalLine = view.findViewById(R.id.horizontal_line);
            this.cbSunday = (CheckBox) view.findViewById(R.id.cb_sunday);
            this.cbMonday = (CheckBox) view.findViewById(R.id.cb_monday);
            this.cbTuesday = (CheckBox) view.findViewById(R.id.cb_tuesday);
            this.cbWednesday = (CheckBox) view.findViewById(R.id.cb_wednesday);
            this.cbThursday = (CheckBox) view.findViewById(R.id.cb_thursday);
            this.cbFriday = (CheckBox) view.findViewById(R.id.cb_friday);
            this.cbSaturday = (CheckBox) view.findViewById(R.id.cb_saturday);
            this.switchView = (Switch) view.findViewById(R.id.switch_view);
        }

        public void setItemClickListener(OnTimerItemClickListener listener) {
            this.itemClickListener = listener;
        }

        @Override
        public void onClick(View view) {
            if (this.itemClickListener != null) {
                this.itemClickListener.onTimerItemClick(this.getAdapterPosition());
            }
        }

        public void bindSetting(final TimerSetting setting) {
            // Resets the row to its two-action layout first, because an earlier bind may have
            // hidden the off views, changed the on label or shown a sun icon.
            this.tvOn.setVisibility(View.VISIBLE);
            this.tvOff.setVisibility(View.VISIBLE);
            this.tvOnAmPm.setVisibility(View.VISIBLE);
            this.tvOffAmPm.setVisibility(View.VISIBLE);
            this.imgSunOn.setVisibility(View.GONE);
            this.imgSunOff.setVisibility(View.GONE);
            this.imgSunOn.setImageResource(R.mipmap.icon_de_sun);
            this.tvOffTime.setVisibility(View.VISIBLE);
            this.tvOn.setText(R.string.on);
            this.tvOff.setText(R.string.off);
            // When the first action is unused, only the second action's time is shown, placed in
            // the first slot and labelled with the off string.
            if (!setting.isActionUse()) {
                this.tvOn.setText(R.string.off);
                this.tvOff.setVisibility(View.GONE);
                this.tvOffTime.setVisibility(View.GONE);
                this.tvOffAmPm.setVisibility(View.GONE);
                // A time format of "24" shows the raw time and hides the AM/PM view. Any other
                // format needs formatTime's result to contain a space; for example, "7:30 PM"
                // splits into "7:30" for the time view and "PM" for the AM/PM view.
                if (AppUtils.getTimeFormat(context).equals("24")) {
                    this.tvOnAmPm.setVisibility(View.GONE);
                    this.tvOnTime.setText(setting.getShowTime1());
                } else {
                    this.tvOnAmPm.setText(AppUtils.formatTime(context, setting.getShowTime1()).split(" ")[1]);
                    this.tvOnTime.setText(AppUtils.formatTime(context, setting.getShowTime1()).split(" ")[0]);
                }
                // Sun-time code "1" and code "2" show different icons. Any other value leaves the
                // icon hidden by the reset above.
                if (setting.getIsUseSunTime1().equals("1")) {
                    this.imgSunOn.setVisibility(View.VISIBLE);
                    this.imgSunOn.setImageResource(R.mipmap.icon_de_sun);
                } else if (setting.getIsUseSunTime1().equals("2")) {
                    this.imgSunOn.setVisibility(View.VISIBLE);
                    this.imgSunOn.setImageResource(R.mipmap.icon_de_sundown);
                }
            } else if (!setting.isActionUse1()) {
                this.tvOff.setVisibility(View.GONE);
                this.tvOffTime.setVisibility(View.GONE);
                this.tvOffAmPm.setVisibility(View.GONE);
                if (AppUtils.getTimeFormat(context).equals("24")) {
                    this.tvOnAmPm.setVisibility(View.GONE);
                    this.tvOnTime.setText(setting.getShowTime());
                } else {
                    this.tvOnAmPm.setText(AppUtils.formatTime(context, setting.getShowTime()).split(" ")[1]);
                    this.tvOnTime.setText(AppUtils.formatTime(context, setting.getShowTime()).split(" ")[0]);
                }
                if (setting.getIsUseSunTime().equals("1")) {
                    this.imgSunOn.setVisibility(View.VISIBLE);
                    this.imgSunOn.setImageResource(R.mipmap.icon_de_sun);
                } else if (setting.getIsUseSunTime().equals("2")) {
                    this.imgSunOn.setVisibility(View.VISIBLE);
                    this.imgSunOn.setImageResource(R.mipmap.icon_de_sundown);
                }
            } else {
                // When both actions are used, the first time goes in the on slot and the second in
                // the off slot, and each slot gets its own sun-time icon.
                if (AppUtils.getTimeFormat(context).equals("24")) {
                    this.tvOnAmPm.setVisibility(View.GONE);
                    this.tvOffAmPm.setVisibility(View.GONE);
                    this.tvOnTime.setText(setting.getShowTime());
                    this.tvOffTime.setText(setting.getShowTime1());
                } else {
                    this.tvOnAmPm.setText(AppUtils.formatTime(context, setting.getShowTime()).split(" ")[1]);
                    this.tvOffAmPm.setText(AppUtils.formatTime(context, setting.getShowTime1()).split(" ")[1]);
                    this.tvOnTime.setText(AppUtils.formatTime(context, setting.getShowTime()).split(" ")[0]);
                    this.tvOffTime.setText(AppUtils.formatTime(context, setting.getShowTime1()).split(" ")[0]);
                }
                if (setting.getIsUseSunTime().equals("1")) {
                    this.imgSunOn.setVisibility(View.VISIBLE);
                    this.imgSunOn.setImageResource(R.mipmap.icon_de_sun);
                } else if (setting.getIsUseSunTime().equals("2")) {
                    this.imgSunOn.setVisibility(View.VISIBLE);
                    this.imgSunOn.setImageResource(R.mipmap.icon_de_sundown);
                }
                if (setting.getIsUseSunTime1().equals("1")) {
                    this.imgSunOff.setVisibility(View.VISIBLE);
                    this.imgSunOff.setImageResource(R.mipmap.icon_de_sun);
                } else if (setting.getIsUseSunTime1().equals("2")) {
                    this.imgSunOff.setVisibility(View.VISIBLE);
                    this.imgSunOff.setImageResource(R.mipmap.icon_de_sundown);
                }
            }
            // A single-time timer replaces the weekday checkboxes, their layout and the divider
            // with the once label. A repeating timer shows all seven checkboxes from the setting.
            if (setting.isCheckSingleTime()) {
                this.checkboxLayout.setVisibility(View.GONE);
                this.weekLayout.setVisibility(View.GONE);
                this.horizontalLine.setVisibility(View.GONE);
                this.tvOnce.setVisibility(View.VISIBLE);
            } else {
                this.tvOnce.setVisibility(View.GONE);
                this.checkboxLayout.setVisibility(View.VISIBLE);
                this.weekLayout.setVisibility(View.VISIBLE);
                this.horizontalLine.setVisibility(View.VISIBLE);
                this.cbSunday.setChecked(setting.isCheckSunday());
                this.cbMonday.setChecked(setting.isCheckMonday());
                this.cbTuesday.setChecked(setting.isCheckTuesday());
                this.cbWednesday.setChecked(setting.isCheckWednesday());
                this.cbThursday.setChecked(setting.isCheckThursday());
                this.cbFriday.setChecked(setting.isCheckFriday());
                this.cbSaturday.setChecked(setting.isCheckSaturday());
            }
            // Suppress the change listener while the switch is set from the model
            checkChangeEnabled = false;
            this.switchView.setChecked(setting.isUse());
            checkChangeEnabled = true;
            // A new listener is attached on every bind so it captures this row's setting. Until
            // this line the holder still has the previous row's listener, which is why the flag is
            // cleared around setChecked above.
            this.switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // When the flag is false, the change came from code, either this bind or
                    // TimerSwitchCallback's revert, so no request is sent.
                    if (TimerSettingAdapter.this.checkChangeEnabled) {
                        TimerSettingAdapter.this.updateTimerSetting(setting, (Switch) compoundButton, isChecked);
                    }
                }
            });
        }
    }
}
