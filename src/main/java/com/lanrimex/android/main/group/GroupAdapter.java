/*
 * Shows device groups in the device list layout, each with an on/off switch and countdown text.
 * When asked, one extra trailing row opens the energy screen. A switch toggle goes through
 * GroupSwitchCheckListener to sendGroupAction, and GroupActionCallback then saves the result or
 * reverts the switch. The inherited updatingSwitch flag is set while code changes a switch, so
 * those changes send no request.
 */
package com.lanrimex.android.main.group;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import com.lanrimex.android.R;
import com.lanrimex.android.api.GroupApi;
import com.lanrimex.android.main.device.DeviceAdapter;
import com.lanrimex.android.model.device.Countdown;
import com.lanrimex.android.model.group.DeviceGroup;
import com.lanrimex.android.util.AppUtils;
import com.lanrimex.android.util.GroupIcons;
import com.lanrimex.android.util.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

public class GroupAdapter extends DeviceAdapter {

    private List<DeviceGroup> groups;
    private boolean showExtraItem;
    /**
     * 1 when the energy row is shown, otherwise 0. Rows at index groups.size() and beyond are that
     * extra row.
     */
    private int extraItemCount;

    public GroupAdapter(List<DeviceGroup> groups, boolean showExtra,
                        ContentClickListener contentClickListener,
                        CountdownClickListener countdownClickListener,
                        MaxTimeClickListener maxTimeClickListener) {
        super(null, contentClickListener, countdownClickListener,
                maxTimeClickListener, null);
        this.groups = groups;
        this.showExtraItem = showExtra;
        this.contentClickListener = contentClickListener;
        this.countdownClickListener = countdownClickListener;
        this.maxTimeClickListener = maxTimeClickListener;
        this.countdownViews = new ArrayList<>();
        // one extra trailing row that opens the energy screen
        if (showExtra) {
            extraItemCount = 1;
        }
    }

    /**
     * Stores the countdown's action on the first group whose number matches its type number.
     */
    @Override
    public void applyCountdown(Countdown countdown) {
        for (DeviceGroup group : groups) {
            if (group.getGroupNo().equals(countdown.getTypeNo())) {
                group.setAction(countdown.getAction());
                group.save();
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        if (groups == null) {
            return 0;
        }
        return groups.size() + extraItemCount;
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        // Sets the shared context that onBindViewHolder and sendGroupAction use, so content views
        // must be created before either runs.
        context = parent.getContext();
        return LayoutInflater.from(context).inflate(R.layout.item_swipe_device, parent, false);
    }

    @Override
    public DeviceViewHolder onCompatCreateViewHolder(View itemView, int viewType) {
        return new DeviceViewHolder(itemView);
    }

    /**
     * countdownViews is indexed by row position. The tag check makes sure the view at that index
     * still shows this group before its text is refreshed.
     */
    @Override
    public void updateCountdownView(Countdown countdown) {
        for (int i = 0; i < countdownViews.size(); i++) {
            if (groups.size() > i && groups.get(i).getGroupNo().equals(countdown.getTypeNo())
                    && countdown.getTypeNo().equals(countdownViews.get(i).getTag())) {
                showCountdownText(countdown.getTypeNo(), countdownViews.get(i));
                break;
            }
        }
    }

    @Override
    public void onBindViewHolder(DeviceViewHolder holder, int position) {
        // The right swipe view is hidden on every row.
        holder.rightView.setVisibility(View.GONE);
        if (position < groups.size()) {
            holder.viewLeft.setBackgroundColor(context.getResources().getColor(R.color.main_color));
            holder.leftView.setVisibility(View.VISIBLE);
            DeviceGroup group = groups.get(position);
            holder.setDeviceName(group.getName());
            final int defaultIconRes = GroupIcons.getGroupIcon(group.getType());
            String imgUrl = group.getCustomImageURL();
            AppUtils.loadDeviceImage(group.isCustomImage(), imgUrl, context, holder.leftImage, defaultIconRes);
            showCountdownText(group.getGroupNo(), holder.tvCountdown);
            holder.layoutItem.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ripple_list_item_effect));
            holder.iconRight.setVisibility(View.GONE);
            holder.switchView.setVisibility(View.VISIBLE);
            holder.tvCountdown.setTag(group.getGroupNo());
            // Keeps countdownViews aligned with positions: a new position is appended and a
            // rebound one replaces the older view. An append lands at the right index only if
            // lower positions were bound first.
            if (position >= countdownViews.size()) {
                countdownViews.add(holder.tvCountdown);
            } else {
                countdownViews.set(position, holder.tvCountdown);
            }
            // The recycled holder may still have an earlier group's listener, so the flag stops
            // this setChecked from sending a command.
            this.updatingSwitch = true;
            holder.switchView.setChecked(group.isOpen());
            this.updatingSwitch = false;
            holder.switchView.setOnCheckedChangeListener(new GroupSwitchCheckListener(this, holder, group));
            showCountdownText(group.getGroupNo(), holder.tvCountdown);
            bindClickListeners(holder, position);
        } else {
            // Energy row: no left view or switch, a fixed icon and name, and only the right icon
            // is clickable.
            holder.leftView.setVisibility(View.GONE);
            holder.setDeviceName(context.getString(R.string.electricity));
            holder.iconRight.setVisibility(View.VISIBLE);
            holder.iconRight.setBackgroundResource(R.mipmap.icon_sm_poweron);
            holder.switchView.setVisibility(View.GONE);
            AppUtils.loadDeviceImage(false, "", context, holder.leftImage, R.mipmap.icon_group_staticele);
            holder.layoutItem.setBackgroundColor(context.getResources().getColor(R.color.stroke_gray));
            holder.iconRight.setOnClickListener(new EnergyClickListener(this));
        }
    }

    public void setGroups(List<DeviceGroup> groups) {
        this.groups = groups;
        // Loads countdowns of type "G" before the redraw, so rows can show their countdown text.
        loadCountdowns("G");
        notifyDataSetChanged();
    }

    /**
     * Replaces the group with the same group number and redraws. If no number matches, nothing
     * changes.
     */
    public void updateGroup(DeviceGroup group) {
        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i).getGroupNo().equals(group.getGroupNo())) {
                groups.set(i, group);
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Removes the first group with a matching number. Removal shifts later positions, so the whole
     * list is redrawn.
     */
    public void removeGroup(DeviceGroup group) {
        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i).getGroupNo().equals(group.getGroupNo())) {
                groups.remove(i);
                notifyDataSetChanged();
                break;
            }
        }
    }

    final void sendGroupAction(Switch switchView, String action, DeviceGroup group) {
        // Skips sending while a switch is being set in code.
        if (updatingSwitch) {
            return;
        }
        new GroupApi(context).operateGroup(
                PreferenceStore.getAccessToken(context),
                group.getGroupNo(), action, "16", "",
                new GroupActionCallback(this, group, action, switchView));
    }
}
