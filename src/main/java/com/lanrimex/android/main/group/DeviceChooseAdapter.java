/*
 * Lists devices with a check box per row and keeps the selection in selectedNos. In the condition
 * and execute modes, checking or unchecking also adds or removes an entry in the linkage's
 * conditions or executes. DeviceCheckListener reads devices and calls selectDevice or
 * unselectDevice, so setLinkage must run before any box is toggled in those modes.
 * DeviceRowClickListener only flips the box, and that flip then goes through the same check
 * listener.
 */
package com.lanrimex.android.main.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrimex.android.R;
import com.lanrimex.android.model.device.Device;
import com.lanrimex.android.model.linkage.Linkage;
import com.lanrimex.android.model.linkage.LinkageCondition;
import com.lanrimex.android.model.linkage.LinkageExecute;
import com.lanrimex.android.util.AppUtils;
import com.lanrimex.android.util.DeviceIcons;
import com.lanrimex.android.widget.GothamTextView;
import com.lanrimex.android.widget.ToggleableRadioButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DeviceChooseAdapter extends RecyclerView.Adapter<DeviceChooseAdapter.DeviceViewHolder> {

    private static final String TAG = ChooseDevicesActivity.class.getSimpleName();
    /**
     * Package-private because DeviceCheckListener looks up the toggled row's device in this list.
     */
    List<Device> devices;
    private Context context;
    /**
     * Device numbers of checked rows. In modes other than condition and execute it is the caller's
     * list, shared with it and possibly null.
     */
    private ArrayList<String> selectedNos;
    private int mode;
    private Linkage linkage;
    private OnDeviceClickListener listener;
    private boolean selectable;

    public DeviceChooseAdapter(Context context, List<Device> devices, ArrayList<String> selectedNos,
                               int mode, boolean selectable, OnDeviceClickListener listener) {
        this.context = context;
        this.devices = devices;
        this.mode = mode;
        this.selectable = selectable;
        // modes 3 and 4 edit a linkage's conditions and executes, starting with no selection
        if (mode == ChooseDevicesActivity.MODE_CONDITION || mode == ChooseDevicesActivity.MODE_EXECUTE) {
            this.selectedNos = new ArrayList<>();
        } else {
            this.selectedNos = selectedNos;
        }
        this.listener = listener;

        // Only condition mode puts the time device first, so in that mode row 0 is always the time
        // entry and the caller's list is changed in place.
        if (mode == ChooseDevicesActivity.MODE_CONDITION) {
            devices.add(0, Device.getTimeDevice(context));
        }
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_choose_device, parent, false);
        return new DeviceViewHolder(view);
    }

    public void setLinkage(Linkage linkage) {
        this.linkage = linkage;
        // Redraws all rows so the check boxes match the new linkage.
        notifyDataSetChanged();
    }

    public void setDevices(List<Device> devices) {
        this.devices = devices;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(DeviceViewHolder holder, int position) {
        final Device device = devices.get(position);
        holder.setListener(listener);
        holder.nameView.setText(device.getName());
        final String deviceNo = device.getDeviceNo();
        final int defaultIconRes = AppUtils.getDeviceImageRes(device);
        AppUtils.applyDeviceImage(device, holder.icon);
        // Rows of type "T" (the time device) keep only the image set by applyDeviceImage and load
        // nothing else.
        if(!device.getType().equals("T")) {
            // Alarm sub-types of this model get a fixed icon on a green circle in place of the
            // loaded device image.
            if (device.getProductModel().equals("GAO-100E") && (device.getSubType().equals("7101") || device.getSubType().equals("7102"))) {
                holder.icon.setBackgroundResource(R.drawable.bg_circular_green_icon);
                holder.icon.setImageResource(DeviceIcons.getAlarmIcon(device.getSubType()));
            }else{
                AppUtils.loadDeviceImage(device.isCustomImage(),device.getCustomImageURL(),context , holder.icon , defaultIconRes);
            }
        }
        // The listener of the row's earlier bind is dropped first, so setting the state below
        // does not select or unselect the device now shown.
        holder.checkBox.setOnCheckedChangeListener(null);
        // A null selection list leaves every row checked.
        if (selectedNos != null && !selectedNos.contains(deviceNo)) {
            holder.checkBox.setChecked(false);
        } else {
            holder.checkBox.setChecked(true);
        }

        holder.checkBox.setOnCheckedChangeListener(new DeviceCheckListener(this, holder));
    }

    /**
     * Removes the most recent linkage entry for the device and then drops its number from the
     * selection. Other modes only update the selection.
     */
    final void unselectDevice(int pos, Device device) {
        if (mode == ChooseDevicesActivity.MODE_CONDITION) {
            // Searching the reversed list finds the last matching entry first. The second reverse
            // restores the original order. For example, with conditions [A, B, A] the A at index 2
            // is removed, leaving [A, B].
            Collections.reverse(linkage.getLinkageConditions());
            for (LinkageCondition c : linkage.getLinkageConditions()) {
                if (c.getDeviceNo() != null && c.getDeviceNo().equals(device.getDeviceNo())) {
                    linkage.getLinkageConditions().remove(c);
                    break;
                }
            }
            Collections.reverse(linkage.getLinkageConditions());
        } else if (mode == ChooseDevicesActivity.MODE_EXECUTE) {
            Collections.reverse(linkage.getLinkageExecutes());
            for (LinkageExecute e : linkage.getLinkageExecutes()) {
                if (e.getTypeNo() != null && e.getTypeNo().equals(device.getDeviceNo())) {
                    linkage.getLinkageExecutes().remove(e);
                    break;
                }
            }
            Collections.reverse(linkage.getLinkageExecutes());
        }
        selectedNos.remove((devices.get(pos)).getDeviceNo());
    }

    /**
     * Appends a new condition or execute for the device with fixed defaults and records its number
     * once in the selection.
     */
    final void selectDevice(int pos, Device device) {
        if (mode == ChooseDevicesActivity.MODE_CONDITION) {
            LinkageCondition condition = new LinkageCondition();
            // The time device becomes a type "T" condition covering the whole day, 00:00 to 23:59.
            // Any other device becomes type "R" with no time window.
            if (device.getDeviceNo().equals("time_device_no")) {
                condition.setType("T");
                condition.setDeviceNo(device.getDeviceNo());
                condition.setRelationType("1");
                condition.setIsStartup("1");
                condition.setKey("1");
                condition.setStartTime("00:00");
                condition.setEndTime("23:59");
                // The order number is the list size before the add, so with two conditions already
                // present the new one gets "2".
                condition.setOrderNo(String.valueOf(linkage.getLinkageConditions().size()));
            } else {
                condition.setType("R");
                condition.setDeviceNo(device.getDeviceNo());
                condition.setRelationType("1");
                condition.setIsStartup("1");
                condition.setKey("1");
                condition.setStartTime(null);
                condition.setEndTime(null);
                condition.setOrderNo(String.valueOf(linkage.getLinkageConditions().size()));
            }
            linkage.getLinkageConditions().add(condition);
        } else if (mode == ChooseDevicesActivity.MODE_EXECUTE) {
            LinkageExecute execute = new LinkageExecute();
            execute.setType("R");
            execute.setTypeNo(device.getDeviceNo());
            execute.setKey("0");
            execute.setAction("1");
            execute.setValue("0");
            execute.setDelayTime("0");
            // Same rule as for conditions: the new execute's order is its index after the add.
            execute.setOrderNo(String.valueOf(linkage.getLinkageExecutes().size()));
            linkage.getLinkageExecutes().add(execute);
        }
        // Keeps each number in the selection at most once when the same box is set checked again.
        if (!selectedNos.contains((devices.get(pos)).getDeviceNo())) {
            selectedNos.add((devices.get(pos)).getDeviceNo());
        }
    }

    /**
     * Receives the adapter position of a clicked row.
     */
    interface OnDeviceClickListener {
        void onDeviceClick(int position);
    }

    class DeviceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView icon;
        private GothamTextView nameView;
        ToggleableRadioButton checkBox;
        private OnDeviceClickListener listener;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            // This registration is replaced by the row click listener set at the end of the
            // constructor.
            itemView.setOnClickListener(this);
            checkBox = (ToggleableRadioButton) itemView.findViewById(R.id.rb_choose);
            icon = (ImageView) itemView.findViewById(R.id.iv_choose_icon);
            nameView = (GothamTextView) itemView.findViewById(R.id.tv_choose_name);
            // Tapping the row toggles the check box, and the box's own listener then updates the
            // selection.
            itemView.setOnClickListener(new DeviceRowClickListener(this , DeviceChooseAdapter.this));
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // getAdapterPosition may be NO_POSITION if the row is being rebound.
                listener.onDeviceClick(getAdapterPosition());
            }
        }

        public void setListener(OnDeviceClickListener listener) {
            this.listener = listener;
        }
    }
}
