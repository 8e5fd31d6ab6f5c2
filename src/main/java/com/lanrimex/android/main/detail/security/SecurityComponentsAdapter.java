/*
 * Fills a swipe-menu list with security components, one row per SlaveDevice. Each row shows the
 * device name, a green-circled icon chosen from the device's sub type, and at most one animated
 * badge; alarm wins over low power. The adapter keeps the caller's list by reference, so
 * setDevices swaps the whole list and removeDevice removes from that same list object before
 * redrawing. A tap on the name goes through a SecurityItemClickListener made at bind time, which
 * passes the row position and the name view to the OnItemClickListener.
 */
package com.lanrimex.android.main.detail.security;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrimex.android.R;
import com.lanrimex.android.model.device.SlaveDevice;
import com.lanrimex.android.util.DeviceIcons;
import com.lanrimex.android.widget.GothamTextView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.util.List;

public class SecurityComponentsAdapter extends SwipeMenuAdapter<SecurityComponentsAdapter.ViewHolder> {
    /**
     * Package-private so SecurityItemClickListener can read it; it may be null, and that listener
     * checks for null before each call.
     */
    OnItemClickListener itemClickListener;
    /**
     * A null list shows zero rows; removeDevice calls size() on it, so the list must be non-null
     * before any removal.
     */
    private List<SlaveDevice> devices;
    private Context context;

    public SecurityComponentsAdapter(Context context, List<SlaveDevice> deviceList, OnItemClickListener listener) {
        this.devices = deviceList;
        this.itemClickListener = listener;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        if (devices == null) {
            return 0;
        } else {
            return this.devices.size();
        }
    }

    public void setDevices(List<SlaveDevice> deviceList) {
        this.devices = deviceList;
        // Redraws every row, because no changed range is known.
        notifyDataSetChanged();
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_security_components, parent, false);
    }

    @Override
    public ViewHolder onCompatCreateViewHolder(View itemView, int viewType) {
        return new ViewHolder(itemView);
    }

    /**
     * Matches by device number with equals, not by object identity. Only the first match is
     * removed before returning; a device with no match leaves the list and the view unchanged.
     */
    public void removeDevice(SlaveDevice device) {
        for (int i = 0; i < this.devices.size(); i++) {
            if (this.devices.get(i).getDeviceNo().equals(device.getDeviceNo())) {
                this.devices.remove(i);
                // A full refresh also rebinds the rows after the removed one, so their click
                // listeners get the shifted positions.
                notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SlaveDevice device = this.devices.get(position);
        holder.setName(device.getName());
        // Set on every bind because a recycled row keeps whatever the previous device left.
        holder.leftIcon.setBackgroundResource(R.drawable.bg_circular_green_icon);
        holder.leftIcon.setImageResource(DeviceIcons.getAlarmIcon(device.getSubType()));
        // The position is fixed into the listener now; making a new listener on each bind keeps it
        // right for recycled rows.
        holder.clickableNameView.setOnClickListener(new SecurityItemClickListener(this, position, holder));

        if (device.isAlarm()) {
            holder.alarmIcon.setVisibility(View.VISIBLE);
            holder.lowPowerIcon.setVisibility(View.GONE);
            // The badge background must be an AnimationDrawable or this cast fails. Stopping a
            // running animation first makes start() begin again from the first frame; otherwise
            // start() does nothing while it runs.
            AnimationDrawable drawable = (AnimationDrawable) holder.alarmIcon.getBackground();
            if (drawable.isRunning()) {
                drawable.stop();
            }
            drawable.start();
        } else {
            // Each branch sets both badges explicitly, so a recycled row never keeps a badge from
            // its earlier device.
            holder.alarmIcon.setVisibility(View.GONE);
            if (device.isLowPower()) {
                holder.lowPowerIcon.setVisibility(View.VISIBLE);
                AnimationDrawable drawable = (AnimationDrawable) holder.lowPowerIcon.getBackground();
                if (drawable.isRunning()) {
                    drawable.stop();
                }
                drawable.start();
            } else {
                holder.lowPowerIcon.setVisibility(View.GONE);
            }
        }
    }

    public interface OnItemClickListener {
        /**
         * Receives the bound position and the row's name view, so the receiver can act on that
         * same text view.
         */
        void onItemClick(int position, GothamTextView textView);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Package-private so SecurityItemClickListener can pass it on.
         */
        GothamTextView clickableNameView;
        private GothamTextView nameText;
        private ImageView leftIcon;
        private ImageView alarmIcon;
        private ImageView lowPowerIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            // nameText and clickableNameView are found by the same id, so they are one view under
            // two names.
            this.nameText = itemView.findViewById(R.id.tv_security_name);
            this.clickableNameView = itemView.findViewById(R.id.tv_security_name);
            this.leftIcon = itemView.findViewById(R.id.left_image);
            this.alarmIcon = itemView.findViewById(R.id.iv_right1);
            this.lowPowerIcon = itemView.findViewById(R.id.iv_right2);
        }

        public void setName(String name) {
            this.nameText.setText(name);
        }
    }
}
