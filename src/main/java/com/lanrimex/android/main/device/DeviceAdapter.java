/*
 * Feeds a swipe-menu RecyclerView with one row per device and a live countdown label on each row.
 * Devices arrive through a constructor or setDevices. Rows are bound in onBindViewHolder, which
 * also records each row's countdown label in countdownViews by position. Countdowns are read from
 * the Sugar ORM store by loadCountdowns, changed through addCountdown and removeCountdown, and
 * redrawn once a second by the CountdownTickTimer that startRefreshTimer creates. countdownViews
 * must stay in the same order as the device list, so row moves call swapItems alongside swapping
 * the devices.
 */
package com.lanrimex.android.main.device;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrimex.android.R;
import com.lanrimex.android.api.DeviceApi;
import com.lanrimex.android.model.device.Countdown;
import com.lanrimex.android.model.device.Device;
import com.lanrimex.android.util.AppUtils;
import com.lanrimex.android.util.DeviceIcons;
import com.lanrimex.android.util.PreferenceStore;
import com.lanrimex.android.widget.GothamTextView;
import com.orm.SugarRecord;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class DeviceAdapter extends SwipeMenuAdapter<DeviceAdapter.DeviceViewHolder> {
    /**
     * Deduplicated in place by removeDuplicateDevices in both constructors, so it stays the list
     * the caller passed in.
     */
    private List<Device> devices;//设备数据
    /**
     * Stored countdowns of the requested type with is_use = 1, filled by loadCountdowns. It is
     * null until then, so loadCountdowns must run before addCountdown or removeCountdown, since
     * both iterate it.
     */
    public List<Countdown> countdowns;//定时数据
    private int selectedPosition;
    /**
     * Countdown labels indexed by adapter position, filled as rows bind. Each label's tag holds
     * the device number it was bound to, so updateCountdownView can check that a recycled view
     * still shows that device.
     */
    public ArrayList<GothamTextView> countdownViews;
    /**
     * Only one tick timer is kept, because startRefreshTimer cancels the previous one before
     * replacing it.
     */
    public CountDownTimer countdownTimer;
    /**
     * Taken from the parent view in onCreateContentView, so it stays null until the first row is
     * created; binding and showCountdownText read resources through it.
     */
    public Context context;
    Activity activity;
    public ContentClickListener contentClickListener;
    public RightClickListener rightClickListener;
    public CountdownClickListener countdownClickListener;
    public MaxTimeClickListener maxTimeClickListener;
    public String lastMode;
    public String typeName;
    TimerTask refreshTask;
    Timer refreshTimer;
    ProgressBar progressBar;
    /**
     * Set to true by startRefreshTimer and not reset anywhere in this class; addCountdown checks
     * it so that it starts a timer only when none has been started yet.
     */
    boolean timerStarted;

    /*
       * 初始化
     */
    public DeviceAdapter(Activity activity, List<Device> devices, ContentClickListener contentClickListener, CountdownClickListener rightCountdownListener, MaxTimeClickListener maxTimeClickListener, RightClickListener rightClickListener) {
        // Only this constructor keeps the Activity; the other constructor leaves activity null.
        this.devices = devices;
        this.contentClickListener = contentClickListener;
        this.countdownClickListener = rightCountdownListener;
        this.maxTimeClickListener = maxTimeClickListener;
        this.rightClickListener = rightClickListener;
        countdownViews = new ArrayList<>();
        this.activity = activity;
        // Runs after devices is assigned because it rewrites that same list in place. A null list
        // is left as it is.
        removeDuplicateDevices();
    }

    /**
     * Same setup as the constructor above, minus the Activity. DeviceLoadCallback uses this one
     * when it rebuilds the adapter in legacy mode.
     */
    public DeviceAdapter(List<Device> devices, ContentClickListener contentClickListener, CountdownClickListener rightCountdownListener, MaxTimeClickListener maxTimeClickListener, RightClickListener rightClickListener) {
        this.devices = devices;
        this.contentClickListener = contentClickListener;
        this.countdownClickListener = rightCountdownListener;
        this.maxTimeClickListener = maxTimeClickListener;
        this.rightClickListener = rightClickListener;
        countdownViews = new ArrayList<>();
        removeDuplicateDevices();
    }

    @Override
    public int getItemCount() {
        // A null device list counts as empty rather than throwing.
        return devices == null ? 0 : devices.size();
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        // Cached here because the constructors receive no Context, while binding and label
        // formatting need one.
        context = parent.getContext();
        return LayoutInflater.from(context).inflate(R.layout.item_swipe_device, parent, false);
    }

    @Override
    public DeviceViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        return new DeviceViewHolder(realContentView);
    }


    /**
     * Each listener is built with the position passed here, so it reports the position the row had
     * when it was last bound.
     */
    public void bindClickListeners(DeviceViewHolder holder, int position) {
        holder.contentView.setOnClickListener(new ItemClickListener(this, position));
        holder.leftCountdownIcon.setOnClickListener(new ItemCountdownListener(this, position));
        holder.leftMaxTimeIcon.setOnClickListener(new ItemMaxTimeListener(this, position));
        holder.rightView.setOnClickListener(new ItemSecondaryListener(this, position));
    }


    /**
     * Replaces the in-memory countdowns with the stored rows of this type that are in use, then
     * restarts the tick timer. setDevices passes "R", the type DeviceLoadCallback stamps on every
     * countdown it saves.
     */
    public void loadCountdowns(String type) {
        this.typeName = type;
        this.countdowns = SugarRecord.find(Countdown.class, "type = ? and is_use = 1", type);
        startRefreshTimer();
    }
    /**
     * True only while onBindViewHolder calls setChecked from the model. This lets code reading the
     * flag tell that programmatic change apart from a user toggle.
     */
    public boolean updatingSwitch;

    @Override
    public void onBindViewHolder(final DeviceViewHolder holder, int position) {
        final Device device = devices.get(position);
        holder.setDeviceName(device.getName());
        holder.viewLeft.setBackgroundColor(AppUtils.getDeviceColor(context, device.getProductModel(), position));

        // Special-key models hide the whole left swipe view.
        if (DeviceIcons.isSpecialKey(device.getProductModel())) {
            holder.leftView.setVisibility(View.GONE);
        } else {
            holder.leftView.setVisibility(View.VISIBLE);
        }
        // setStatusIcon reports whether the model has a status icon. The right swipe view is
        // shown, tinted with the row colour, only when it does.
        if (DeviceIcons.setStatusIcon(device.getProductModel(), holder.rightIcon)) {
            holder.rightView.setVisibility(View.VISIBLE);
            holder.rightViewBg.setBackgroundColor(AppUtils.getDeviceColor(context, device.getProductModel(), position));
        } else {
            holder.rightView.setVisibility(View.GONE);
        }

        int imageRes = AppUtils.getDeviceImageRes(device);
        AppUtils.loadDeviceImage(device.isCustomImage(), device.getCustomImageURL(), context, holder.leftImage, imageRes);

        // Both indicator icons are hidden first because the view may be recycled from another
        // device; the branches below show them again only where needed.
        holder.smallIcon.setVisibility(View.GONE);
        holder.iconRight.setVisibility(View.GONE);
        if (device.isOnline()) {
            // An online GAO-010D never shows a switch, only the smoke animation or nothing.
            if (device.getProductModel().equals("GAO-010D")) {
                holder.switchView.setVisibility(View.GONE);
                showSmokeAlarm(holder, position);
            } else {
                holder.switchView.setVisibility(View.VISIBLE);
                updatingSwitch = true;
                holder.switchView.setChecked(device.isOpen());
                updatingSwitch = false;
                holder.switchView.setOnTouchListener(new TouchDisableListener(this));
                // These listeners are attached after setChecked, so the state set from the model
                // is not delivered to this row's new listener. A listener left over from an
                // earlier bind would still receive it while updatingSwitch is true.
                holder.switchView.setOnCheckedChangeListener(new DeviceSwitchListener(this, device, holder));
                if (device.getProductModel().equals("GAO-100E")) {
                    showAlarmState(holder, position);
                }
            }
        } else {
            // An offline GAO-010D in alarm keeps the smoke animation instead of the offline icon.
            // Every other offline device gets the offline icon, and a GAO-100E in alarm or low on
            // power also gets its badge.
            if (device.getProductModel().equals("GAO-010D") && device.isAlarm("GAO-010D")) {
                holder.switchView.setVisibility(View.GONE);
                showSmokeAlarm(holder, position);
            } else {
                if (device.getProductModel().equals("GAO-100E") && (device.isAlarm("GAO-100E") || device.isLowPower())) {
                    showAlarmState(holder, position);
                }
                holder.switchView.setVisibility(View.GONE);
                holder.iconRight.setVisibility(View.VISIBLE);
                // Clears any animation background that showSmokeAlarm may have left on a recycled
                // view before the static icon is set.
                holder.iconRight.setBackgroundResource(0);
                holder.iconRight.setImageResource(R.mipmap.btn_list_wifi_on);
                holder.iconRight.setOnClickListener(new OfflineDialogClickListener(this));
            }
        }
        // The tag lets updateCountdownView confirm that the label at this position still belongs
        // to this device.
        holder.tvCountdown.setTag(device.getDeviceNo());
        // A position at or past the end appends the label. Otherwise the label at that index is
        // replaced; for example, rebinding position 1 with three labels stored overwrites index 1.
        if (position >= countdownViews.size()) {
            countdownViews.add(holder.tvCountdown);
        } else {
            countdownViews.set(position, holder.tvCountdown);
        }

        AppUtils.applyDeviceImage(device, holder.leftImage);
        // Draws the label at once so it does not wait for the next timer tick.
        showCountdownText(device.getDeviceNo(), holder.tvCountdown);

        // 添加点击事件
        bindClickListeners(holder, position);
    }

    /**
     * Shows the looping smoke animation on the right icon when the device reports a GAO-010D
     * alarm, and hides that icon otherwise. The image resource is cleared so only the animated
     * background shows. A running animation is stopped before start() so that it begins again from
     * its first frame.
     */
    private void showSmokeAlarm(DeviceViewHolder holder, int position) {
        if (devices.get(position).isAlarm("GAO-010D")) {
            holder.iconRight.setVisibility(View.VISIBLE);
            holder.iconRight.setImageResource(0);
            holder.iconRight.setBackgroundResource(R.drawable.smoke_anim);
            AnimationDrawable anim = (AnimationDrawable) holder.iconRight.getBackground();
            if (anim.isRunning()) {
                anim.stop();
            }
            anim.start();
        } else {
            holder.iconRight.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses the small badge for a GAO-100E: the alarm takes precedence over low power, and with
     * neither the badge is hidden. Each animation is restarted the same way as in showSmokeAlarm.
     */
    private void showAlarmState(DeviceViewHolder holder, int position) {
        if (devices.get(position).isAlarm("GAO-100E")) {
            holder.smallIcon.setVisibility(View.VISIBLE);
            holder.smallIcon.setBackgroundResource(R.drawable.cautious_anim);
            holder.smallIcon.setImageResource(0);
            AnimationDrawable anim = (AnimationDrawable) holder.smallIcon.getBackground();
            if (anim.isRunning()) {
                anim.stop();
            }
            anim.start();
        } else {
            if (devices.get(position).isLowPower()) {
                holder.smallIcon.setVisibility(View.VISIBLE);
                holder.smallIcon.setBackgroundResource(R.drawable.low_power_anim);
                holder.smallIcon.setImageResource(0);
                AnimationDrawable anim = (AnimationDrawable) holder.smallIcon.getBackground();
                if (anim.isRunning()) {
                    anim.stop();
                }
                anim.start();
            } else {
                holder.smallIcon.setVisibility(View.GONE);
            }
        }
    }
    /*
        设置设备列表
     */
    public void setDevices(List<Device> devices) {
        // Replaces the list without removing duplicates, reloads type R countdowns (which also
        // restarts the timer), then redraws every row.
        this.devices = devices;
        loadCountdowns("R");
        notifyDataSetChanged();
    }


    /*
        更新倒计时文本
     */
    public void updateCountdownView(Countdown countdown) {
        // Redraws only the first label whose position holds the countdown's device and whose tag
        // matches it. Both checks are needed because the label at index i may since have been
        // rebound to another device. The size check covers countdownViews holding more entries
        // than devices after a removal.
        for (int i = 0; i < countdownViews.size(); i++) {
            if (devices.size() > i &&
                    devices.get(i).getDeviceNo().equals(countdown.getTypeNo()) &&
                    countdown.getTypeNo().equals(countdownViews.get(i).getTag())) {
                showCountdownText(countdown.getTypeNo(), countdownViews.get(i));
                break;
            }
        }
    }

    /*
       启动倒计时刷新
     */
    public void startRefreshTimer() {
        // Cancelling first keeps a single timer running; otherwise each call would add another
        // one.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        timerStarted = true;
        // Runs for 24 hours (1000 × 60 × 60 × 24 = 86,400,000 ms) and ticks every 1,000 ms; what
        // each tick does is defined in CountdownTickTimer.
        countdownTimer = new CountdownTickTimer(this, 1000 * 60 * 60 * 24, 1000);
        countdownTimer.start();
    }

    /*
       添加设备定时
     */
    public void addCountdown(Countdown countdown) {
        // Removes the first entry with the same type number, if there is one, and appends the new
        // countdown at the end.
        for (int i = 0; i < countdowns.size(); i++) {
            if (countdowns.get(i).getTypeNo().equals(countdown.getTypeNo())) {
                countdowns.remove(countdowns.get(i));
                break;
            }
        }
        countdowns.add(countdown);
        // Starts ticking only if no timer has been started yet, so a running timer is not reset.
        if (!timerStarted) {
            startRefreshTimer();
        }
    }

    /*
       移除设备定时
    */
    public void removeCountdown(Countdown countdown) {
        // Removes entries with the countdown's type number and notifies the adapter after each
        // removal.
        for (int i = 0; i < countdowns.size(); i++) {
            if (countdowns.get(i).getTypeNo().equals(countdown.getTypeNo())) {
                countdowns.remove(i);
                notifyDataSetChanged();
            }
        }
    }



    /*
      删除设备
     */
    public void removeDevice(Device device) {
        // Removes the first device with a matching number and redraws. countdownViews is not
        // trimmed, so it can hold more labels than there are devices, which updateCountdownView
        // allows for.
        for (int i = 0; i < devices.size(); i++) {
            if (devices.get(i).getDeviceNo().equals(device.getDeviceNo())) {
                devices.remove(i);
                notifyDataSetChanged();
                break;
            }
        }
    }

    /*
        更新设备属性
     */
    public void updateDevice(Device device) {
        // Replaces the first device with a matching number by the given object, so its row binds
        // from the new instance.
        for (int i = 0; i < devices.size(); i++) {
            if (devices.get(i).getDeviceNo().equals(device.getDeviceNo())) {
                devices.set(i, device);
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Copies the countdown's action into the matching device's state and saves that device to the
     * store. Nothing is redrawn here, so the row shows the new state only when it is bound again.
     */
    public void applyCountdown(Countdown countdown) {
        for (Device device : devices) {
            if (device.getDeviceNo().equals(countdown.getTypeNo())) {
                device.setState(countdown.getAction());
                device.save();
                break;
            }
        }
    }
    public void onDeviceSelected(Device device) {
    }

    /**
     * ViewHolder
     */

    public class DeviceViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout layoutItem;
        public RelativeLayout contentView;
        public LinearLayout leftView;
        public View viewLeft;
        public RelativeLayout rightView;
        public View rightViewBg;
        public ImageView rightIcon;
        public GothamTextView tvDeviceName;
        public GothamTextView tvCountdown;
        public ImageView leftCountdownIcon;
        public ImageView leftMaxTimeIcon;
        public ImageView leftImage;
        public ImageView smallIcon;
        public ImageView iconRight;
        public Switch switchView;

        /**
         * Looks up every child view once per inflated row, so binding does not search the view
         * tree again.
         */
        public DeviceViewHolder(View itemView) {
            super(itemView);
            layoutItem = itemView.findViewById(R.id.layout_item_device);
            contentView = itemView.findViewById(R.id.content_view);
            rightView = itemView.findViewById(R.id.layout_right_view);
            leftView = itemView.findViewById(R.id.layout_left_view);
            viewLeft = itemView.findViewById(R.id.view_left);
            rightViewBg = itemView.findViewById(R.id.right_view_bg);
            tvDeviceName = itemView.findViewById(R.id.tv_device_name);
            tvCountdown = itemView.findViewById(R.id.tv_countdown);
            leftCountdownIcon = itemView.findViewById(R.id.left_view_countdown);
            leftMaxTimeIcon = itemView.findViewById(R.id.left_view_max_time);
            rightIcon = itemView.findViewById(R.id.right_view_iv);
            iconRight = itemView.findViewById(R.id.iv_icon_right);
            leftImage = itemView.findViewById(R.id.left_image);
            smallIcon = itemView.findViewById(R.id.img_small_icon);
            switchView = itemView.findViewById(R.id.switch_view);
        }

        public void setDeviceName(String deviceName) {
            tvDeviceName.setText(deviceName);
        }
    }

    /*
        移除列表中重复数据
     */
    private void removeDuplicateDevices() {
        // Keeps the first device for each device number, in the original order, and drops devices
        // whose number is empty. For example, numbers A, B, A and an empty number become A, B. The
        // survivors are written back into the same list, so the list the caller passed in changes
        // too.
        if (devices != null) {
            List<Device> uniqueDevices = new ArrayList<>();
            Set<String> seen = new HashSet<>();
            for (Device device : devices) {
                String key = device.getDeviceNo();
                if (key.isEmpty()) {
                    continue;
                }
                if (seen.add(key)) {
                    uniqueDevices.add(device);
                }
            }
            devices.clear();
            devices.addAll(uniqueDevices);
        }
    }

    /**
     * Finds the first countdown for the device number and writes a "later on" or "later off"
     * label, or clears the label when there is none. A null countdown list leaves the label
     * untouched.
     */
    public void showCountdownText(String deviceNo, GothamTextView tvCount) {
        if (countdowns == null) {
            return;
        }
        Countdown countdown = null;
        for (Countdown c : countdowns) {
            if (c.getTypeNo().equals(deviceNo)) {
                countdown = c;
                break;
            }
        }
        if (countdown != null) {
            // One second is added before formatting. For example, 3599 remaining becomes 3600,
            // which reaches the threshold and is formatted with hours.
            int seconds = countdown.getRemainingSeconds() + 1;
            String cd;
            if (seconds >= 3600) {
                cd = AppUtils.formatCountdown(seconds * 1000, true, true);
            } else {
                cd = AppUtils.formatCountdown(seconds * 1000, false, true);
            }
            // Action "1" is shown as switching on; any other action is shown as switching off.
            if (countdown.getAction().equals("1")) {
                tvCount.setText(String.format(context.getString(R.string.later_on), cd));
            } else {
                tvCount.setText(String.format(context.getString(R.string.later_off), cd));
            }
        } else {
            tvCount.setText("");
        }
    }


    /*
    操作设备
     */
    final void sendSwitchCommand(final Switch switchView, String action, String key, String value, final Device device) {
        // Sends the operation with the stored access token. SwitchStateCallback receives the
        // device, action and switch so that it can handle the reply.
        DeviceApi api = new DeviceApi(context);
        api.operateDevice(PreferenceStore.getAccessToken(context), device.getDeviceNo(), action, key, value, new SwitchStateCallback(this, device, action, switchView));
    }

    /**
     * Row callbacks receive the adapter position captured in bindClickListeners.
     */
    public interface ContentClickListener {
        void onContentClick(int position);
    }

    public interface CountdownClickListener {
        void onCountdownClick(int position);
    }

    public interface MaxTimeClickListener {
        void onMaxTimeClick(int position);
    }

    public interface RightClickListener {
        void onRightClick(int position);
    }

    /**
     * Swaps only the labels. Callers swap the device list themselves so that both stay aligned, as
     * ItemMoveListener and SwapSyncCallback do.
     */
    public void swapItems(int fromPosition, int toPosition) {
        Collections.swap(countdownViews, fromPosition, toPosition);
    }
}
