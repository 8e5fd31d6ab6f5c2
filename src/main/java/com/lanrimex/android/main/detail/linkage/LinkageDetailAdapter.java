/*
 * Feeds a swipeable list that shows a linkage as two stacked sections, conditions first and then
 * executes, both read from the Linkage's own lists. Each list carries a header at index 0 and,
 * when it would otherwise be empty, an "add" placeholder; each row's view type comes from that
 * entry's device or type number. The add and remove methods edit those lists, keep the placeholder
 * rule and refresh the whole list. Device names and icons are looked up in the local SugarRecord
 * store on every bind.
 */
package com.lanrimex.android.main.detail.linkage;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrimex.android.R;
import com.lanrimex.android.application.MyApplication;
import com.lanrimex.android.model.device.Device;
import com.lanrimex.android.model.device.SlaveDevice;
import com.lanrimex.android.model.linkage.Linkage;
import com.lanrimex.android.model.linkage.LinkageCondition;
import com.lanrimex.android.model.linkage.LinkageExecute;
import com.lanrimex.android.util.AppUtils;
import com.lanrimex.android.util.DeviceIcons;
import com.lanrimex.android.widget.GothamTextView;
import com.orm.SugarRecord;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.util.List;

/**
 * Adapter positions run across both lists: 0 to conditions.size()-1 map to conditions, and the
 * rest map to executes at position minus conditions.size().
 */
public class LinkageDetailAdapter extends SwipeMenuAdapter<LinkageDetailAdapter.ItemViewHolder> {
    /**
     * A device or type number equal to this marks an entry as the "add" placeholder rather than a
     * real device.
     */
    public static final String EMPTY_DEVICE_NO = "0";
    /**
     * Header rows have a null number, add rows have the placeholder number, and all other rows are
     * detail rows.
     */
    public static final int TYPE_ADD = 1;
    public static final int TYPE_DETAIL = 2;
    public static final int TYPE_HEADER = 0;
    Context context;
    /**
     * Every row is read from this linkage's condition and execute lists on each call; nothing is
     * cached in the adapter.
     */
    Linkage linkage;
    RowEditListener rowEditListener;
    RelationToggleListener relationToggleListener;
    RowDeleteListener rowDeleteListener;

    /**
     * Keeps the three row callbacks and reshapes the linkage's two lists before any row is bound.
     */
    public LinkageDetailAdapter(Context context, Linkage linkage, RowEditListener rowEditListener, RelationToggleListener relationToggleListener, RowDeleteListener rowDeleteListener) {
        this.context = context;
        this.linkage = linkage;
        this.rowEditListener = rowEditListener;
        this.relationToggleListener = relationToggleListener;
        this.rowDeleteListener = rowDeleteListener;
        List<LinkageCondition> linkageConditions = this.linkage.getLinkageConditions();
        List<LinkageExecute> linkageExecutes = this.linkage.getLinkageExecutes();
        // Index 0 of each list is a header row; an entry with "0" is the "add" row
        linkageConditions.add(0, new LinkageCondition());
        linkageExecutes.add(0, new LinkageExecute());
        // An empty condition list becomes [header, placeholder], so the section always shows an
        // add row; a list with real conditions gets no placeholder.
        if (linkageConditions.size() == 1) {
            linkageConditions.add(new LinkageCondition(EMPTY_DEVICE_NO));
        }
        // The same rule applies to executes: only a list that held no entries gets the
        // placeholder.
        if (linkageExecutes.size() == 1) {
            linkageExecutes.add(new LinkageExecute(EMPTY_DEVICE_NO));
        }
    }

    @Override
    public int getItemCount() {
        // Example: conditions [header, c1] and executes [header, placeholder] give 4 rows.
        return linkage.getLinkageConditions().size() + linkage.getLinkageExecutes().size();
    }

    @Override
    public int getItemViewType(int position) {
        String typeNo;
        // Positions past the condition list are shifted by its size to index the execute list; for
        // example, position 3 with 2 condition entries reads execute index 1.
        if (position < linkage.getLinkageConditions().size()) {
            typeNo = linkage.getLinkageConditions().get(position).getDeviceNo();
        } else {
            typeNo = linkage.getLinkageExecutes().get(position - linkage.getLinkageConditions().size()).getTypeNo();
        }
        // A null number marks a header entry, and it is checked before equals so that no null is
        // dereferenced.
        if (typeNo == null) {
            return TYPE_HEADER;
        }
        // Conditions are classified by device number and executes by type number; "0" means an add
        // row, and anything else a detail row.
        return typeNo.equals(EMPTY_DEVICE_NO) ? TYPE_ADD : TYPE_DETAIL;
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        // Each view type inflates its own layout; attachToRoot is false because the RecyclerView
        // adds the view itself.
        if (viewType == TYPE_HEADER) {
            return LayoutInflater.from(this.context).inflate(R.layout.item_sticky_header_view, parent, false);
        }
        else if (viewType == TYPE_ADD) {
            return LayoutInflater.from(this.context).inflate(R.layout.item_add_linkage, parent, false);
        }
        else {
            return LayoutInflater.from(this.context).inflate(R.layout.item_linkage_detail, parent, false);
        }
    }

    /**
     * Swaps in another linkage and trims placeholders: if a list has more than two entries and
     * contains a "0" entry anywhere, the entry at index 1 is removed, once per list. Unlike the
     * constructor, no header is inserted here.
     */
    public void setLinkage(Linkage linkage) {
        this.linkage = linkage;
        List<LinkageCondition> linkageConditions = this.linkage.getLinkageConditions();
        for (LinkageCondition linkageCondition : linkageConditions) {
            if (linkageConditions.size() > 2 && linkageCondition.getDeviceNo() != null && linkageCondition.getDeviceNo().equals(EMPTY_DEVICE_NO)) {
                linkageConditions.remove(1);
                // Leaving the loop right after the removal avoids iterating a list that was
                // changed under the for-each iterator.
                break;
            }
        }
        List<LinkageExecute> linkageExecutes = this.linkage.getLinkageExecutes();
        for (LinkageExecute linkageExecute : linkageExecutes) {
            if (linkageExecutes.size() > 2 && linkageExecute.getTypeNo() != null && linkageExecute.getTypeNo().equals(EMPTY_DEVICE_NO)) {
                linkageExecutes.remove(1);
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Removes by equality, not by index; removing the last real condition leaves [header], which
     * is refilled with a placeholder so the add row returns.
     */
    public void removeCondition(LinkageCondition linkageCondition) {
        List<LinkageCondition> linkageConditions = this.linkage.getLinkageConditions();
        linkageConditions.remove(linkageCondition);
        if (linkageConditions.size() == 1) {
            linkageConditions.add(new LinkageCondition(EMPTY_DEVICE_NO));
        }
        notifyDataSetChanged();
    }

    @Override
    public ItemViewHolder onCompatCreateViewHolder(View view, int viewType) {
        return new ItemViewHolder(view);
    }

    /**
     * Execute counterpart of removeCondition, with the same refill of the placeholder when only
     * the header is left.
     */
    public void removeExecute(LinkageExecute linkageExecute) {
        List<LinkageExecute> linkageExecutes = this.linkage.getLinkageExecutes();
        linkageExecutes.remove(linkageExecute);
        if (linkageExecutes.size() == 1) {
            linkageExecutes.add(new LinkageExecute(EMPTY_DEVICE_NO));
        }
        notifyDataSetChanged();
    }

    /**
     * The index points into the execute list, where 0 is the header, and is not an adapter
     * position; for example, adapter position 4 with 3 condition entries is execute index 1.
     */
    public void removeExecuteAt(int position) {
        List<LinkageExecute> linkageExecutes = this.linkage.getLinkageExecutes();
        linkageExecutes.remove(position);
        if (linkageExecutes.size() == 1) {
            linkageExecutes.add(new LinkageExecute(EMPTY_DEVICE_NO));
        }
        notifyDataSetChanged();
    }

    /**
     * The new entry is appended, and then the "add" placeholder row (id "0"), when there is one, is
     * removed; the index 0 header stays.
     */
    public void addCondition(LinkageCondition linkageCondition) {
        List<LinkageCondition> linkageConditions = this.linkage.getLinkageConditions();
        linkageConditions.add(linkageCondition);
        // Removal stops at the first "0" entry and breaks before the iterator advances; adding c1
        // to [header, placeholder] gives [header, c1].
        for (LinkageCondition entry : linkageConditions) {
            if (EMPTY_DEVICE_NO.equals(entry.getDeviceNo())) {
                linkageConditions.remove(entry);
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Same as addCondition but for executes: appends the entry, then drops the first entry whose
     * type number is "0".
     */
    public void addExecute(LinkageExecute linkageExecute) {
        List<LinkageExecute> linkageExecutes = this.linkage.getLinkageExecutes();
        linkageExecutes.add(linkageExecute);
        for (LinkageExecute entry : linkageExecutes) {
            // Equals is called on the constant, so header entries with a null type number don't
            // throw.
            if (EMPTY_DEVICE_NO.equals(entry.getTypeNo())) {
                linkageExecutes.remove(entry);
                break;
            }
        }
        notifyDataSetChanged();
    }

    public void removeConditionAt(int position) {
        List<LinkageCondition> linkageConditions = this.linkage.getLinkageConditions();
        linkageConditions.remove(position);
        if (linkageConditions.size() == 1) {
            linkageConditions.add(new LinkageCondition(EMPTY_DEVICE_NO));
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        LinkageCondition linkageCondition;
        LinkageExecute linkageExecute;

        // Headers and add rows appear in both sections, so the section is chosen below by
        // comparing the position with the condition list size.
        int viewType = holder.getItemViewType();
        if (viewType == TYPE_HEADER) {
            if (position < this.linkage.getLinkageConditions().size()) {
                holder.nameText.setText(R.string.item_if);
                holder.addIcon.setContentDescription(context.getString(R.string.add_condition));
            } else {
                holder.nameText.setText(R.string.then);
                holder.addIcon.setContentDescription(context.getString(R.string.add_action));
            }
            // The chooser listener reads the holder's position at click time to pick condition or
            // execute mode.
            holder.addIcon.setOnClickListener(new ChooseDevicesClickListener(this, holder));
        } else if (viewType == TYPE_ADD) {
            if (position < this.linkage.getLinkageConditions().size()) {
                holder.nameText.setText(R.string.add_condition);
                // The condition add row uses a listener that always opens condition mode, while
                // the execute add row relies on its position lying past the conditions.
                holder.itemView.setOnClickListener(new AddConditionClickListener(this));
            } else {
                holder.nameText.setText(R.string.add_action);
                holder.itemView.setOnClickListener(new ChooseDevicesClickListener(this, holder));
            }
        } else {
            // Colors and text styles are reset first because holders are recycled and condition
            // rows below recolor the left view.
            holder.leftView.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.leftAndOrText.setTextAppearance(this.context, R.style.nav_rb_check_true);
            holder.rightDeleteText.setTextAppearance(this.context, R.style.nav_rb_check_true);
            // Stays null when no device record matches, and the default icon is then shown.
            Device device = null;
            if (position < this.linkage.getLinkageConditions().size()) {
                holder.leftLayout.setVisibility(View.VISIBLE);
                holder.delayText.setVisibility(View.GONE);
                linkageCondition = this.linkage.getLinkageConditions().get(position);
                // The same number is searched among main devices and slave devices; slave records
                // are converted to Device and appended, so a main-device match comes first.
                List<Device> conditionDevices = SugarRecord.find(Device.class, "device_no = ?", linkageCondition.getDeviceNo());
                List<SlaveDevice> slaveDeviceList = SugarRecord.find(SlaveDevice.class, "device_no = ?", linkageCondition.getDeviceNo());
                for (int slaveIndex = 0; slaveIndex < slaveDeviceList.size(); slaveIndex++) {
                    SlaveDevice slaveDevice = slaveDeviceList.get(slaveIndex);
                    conditionDevices.add(Device.getSlavesDevice(slaveDevice.getDeviceNo(), slaveDevice.getName(), slaveDevice.getType(), slaveDevice.getSubType(),
                            slaveDevice.getProductModel(), slaveDevice.getProductNo(), slaveDevice.getValue(), slaveDevice.getIsOnline(), slaveDevice.getState(), slaveDevice.getOrderNo()));
                }
                if (conditionDevices != null && conditionDevices.size() > 0) {
                    device = conditionDevices.get(0);
                    holder.nameText.setText(device.getName());
                } else {
                    holder.nameText.setText(this.context.getString(R.string.time_period));
                }
                // Type "T" conditions show their start and end times joined by "-" and hide the
                // relation toggle; other types show the activated text.
                if (linkageCondition.getType().equals("T")) {
                    holder.leftLayout.setVisibility(View.GONE);
                    holder.rightText.setText(linkageCondition.getStartTime() + "-" + linkageCondition.getEndTime());
                } else {
                    holder.leftLayout.setVisibility(View.VISIBLE);
                    holder.rightText.setText(this.context.getString(R.string.activated));
                }
                // The relation decides whether the separate and/or label is shown and which color
                // marks the left strip and the toggle.
                if (linkageCondition.isRelationTypeAnd()) {
                    holder.andOrText.setVisibility(View.GONE);
                    holder.leftAndOrText.setText(this.context.getString(R.string.or));
                    holder.leftView.setBackgroundColor(this.context.getResources().getColor(R.color.main_color));
                    holder.leftLayout.setBackgroundColor(this.context.getResources().getColor(R.color.main_color));
                } else {
                    holder.andOrText.setVisibility(View.VISIBLE);
                    holder.andOrText.setText(this.context.getString(R.string.or));
                    holder.leftView.setBackgroundColor(this.context.getResources().getColor(R.color.item_color_alarm));
                    holder.leftLayout.setBackgroundColor(this.context.getResources().getColor(R.color.item_color_alarm));
                    holder.leftAndOrText.setText(this.context.getString(R.string.and));
                }
                // Condition rows are given the relation toggle with the adapter position.
                holder.leftLayout.setOnClickListener(new RelationToggleClickListener(this, position));
            } else {
                holder.leftLayout.setVisibility(View.GONE);
                holder.andOrText.setVisibility(View.GONE);
                holder.delayText.setVisibility(View.VISIBLE);
                linkageExecute = this.linkage.getLinkageExecutes().get(position - this.linkage.getLinkageConditions().size());
                Log.i("info", linkageExecute.toString());
                // Only main devices are searched for executes; slave records are not consulted
                // here.
                List<Device> deviceList = SugarRecord.find(Device.class, "device_no = ?", linkageExecute.getTypeNo());
                // Without a device match, the name, state and delay texts are left as they are.
                if (deviceList.size() > 0) {
                    device = deviceList.get(0);
                    holder.nameText.setText(device.getName());
                    if (linkageExecute.isTurnsOn()) {
                        holder.rightText.setText(R.string.turns_on);
                    } else {
                        holder.rightText.setText(R.string.turns_off);
                    }
                    // The delay time is a seconds string: "5400" becomes 90 minutes, then 1 hour
                    // and 30 minutes; a non-numeric value makes parseInt throw.
                    int minutes = Integer.parseInt(linkageExecute.getDelayTime()) / 60;
                    int hours = minutes / 60;
                    minutes -= hours * 60;
                    String delay;
                    // Hours appear only when there is at least one; for example, 45 minutes shows
                    // just the minutes part.
                    if (hours > 0) {
                        delay = hours + this.context.getString(R.string.h) + minutes + this.context.getString(R.string.min);
                    } else {
                        delay = minutes + this.context.getString(R.string.min);
                    }
                    // Exactly-timed executes show no delay; otherwise the text gets the "later"
                    // suffix and is lowercased as a whole.
                    if (linkageExecute.isExactly()) {
                        holder.delayText.setText("");
                    } else {
                        String delayLater = delay +
                                this.context.getString(R.string.later);
                        holder.delayText.setText(delayLater.toLowerCase());
                    }
                }
            }
            // The device's own image is applied first. It is then replaced either by a subtype
            // alarm icon on a green circle for one specific product model, or by the loaded custom
            // or default image.
            if (device != null) {
                AppUtils.applyDeviceImage(device, holder.deviceIcon);
                if (device.getProductModel().equals("GAO-100E")) {
                    holder.deviceIcon.setBackgroundResource(R.drawable.bg_circular_green_icon);
                    holder.deviceIcon.setImageResource(DeviceIcons.getAlarmIcon(device.getSubType()));
                } else {
                    AppUtils.loadDeviceImage(device.isCustomImage(), device.getCustomImageURL(), this.context, holder.deviceIcon, AppUtils.getDeviceImageRes(device));
                }
            } else {
                // With no device, the row shows a green circle background with a fixed drawable
                // loaded through the app's image loader.
                holder.deviceIcon.setBackgroundResource(R.drawable.bg_circular_green_icon);
                MyApplication.getImageLoader(this.context).displayImage("drawable://2131624012", holder.deviceIcon);
            }
            // The delete and edit listeners capture the adapter position at bind time, and each
            // list edit above calls notifyDataSetChanged, so rows are rebound with fresh
            // positions.
            holder.rightLayout.setOnClickListener(new RowDeleteClickListener(this, position));
            holder.conditionLayout.setOnClickListener(new RowEditClickListener(this, position));
        }
    }

    /**
     * Holds every child view that any of the three layouts may use; a lookup returns null when the
     * inflated layout lacks that id, and binding touches only the views for its view type.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout conditionLayout;
        private View leftView;
        private ImageView deviceIcon;
        private ImageView addIcon;
        private GothamTextView nameText;
        private GothamTextView rightText;
        private GothamTextView delayText;
        private GothamTextView andOrText;
        private GothamTextView leftAndOrText;
        private GothamTextView rightDeleteText;
        private LinearLayout leftLayout;
        private LinearLayout rightLayout;

        private ItemViewHolder(View itemView) {
            super(itemView);
            conditionLayout = itemView.findViewById(R.id.item_linkage_condition);
            leftView = itemView.findViewById(R.id.view_left);
            deviceIcon = itemView.findViewById(R.id.iv_linkage_item);
            addIcon = itemView.findViewById(R.id.iv_add);
            nameText = itemView.findViewById(R.id.tv_linkage_name);
            rightText = itemView.findViewById(R.id.tv_linkage_right);
            delayText = itemView.findViewById(R.id.tv_delay_time);
            andOrText = itemView.findViewById(R.id.tv_linkage_and_or);
            leftAndOrText = itemView.findViewById(R.id.tv_left_and_or);
            rightDeleteText = itemView.findViewById(R.id.tv_right_delete);
            leftLayout = itemView.findViewById(R.id.layout_left_view);
            rightLayout = itemView.findViewById(R.id.layout_right_view);
        }
    }

    /**
     * Row callbacks take the position bound to the row.
     */
    interface RowEditListener {
        public void onRowEdit(int position);
    }

    interface RelationToggleListener {
        public void onRelationToggle(int position);
    }

    interface RowDeleteListener {
        public void onRowDelete(int position);
    }
}
