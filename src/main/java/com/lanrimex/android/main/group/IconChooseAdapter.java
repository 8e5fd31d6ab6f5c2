/*
 * Lists icons with names and radio buttons and reports the chosen position to a listener. The
 * button's click reports the position captured at bind time, and a row click reports the holder's
 * current position and flips the button. Rows are sized by names, so iconResIds needs at least as
 * many entries.
 */
package com.lanrimex.android.main.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrimex.android.R;
import com.lanrimex.android.widget.GothamTextView;
import com.lanrimex.android.widget.ToggleableRadioButton;

public class IconChooseAdapter extends RecyclerView.Adapter<IconChooseAdapter.IconViewHolder> {

    private int[] iconResIds;
    private String[] names;
    private Context context;
    OnIconSelectedListener listener;
    /**
     * Defaults to 0, so the first icon shows as chosen until set.
     */
    private int selectedPosition;

    public IconChooseAdapter(int[] iconResIds, String[] names, Context context,
                             OnIconSelectedListener listener) {
        this.iconResIds = iconResIds;
        this.names = names;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return names.length;
    }

    /**
     * Does not redraw. Rows reflect the new value when they are next bound.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public IconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_choose_device, parent, false);
        return new IconViewHolder(view);
    }

    @Override
    public void onBindViewHolder(IconViewHolder holder, int position) {
        holder.nameView.setText(names[position]);
        holder.icon.setImageResource(iconResIds[position]);
        // Only the row at selectedPosition is checked on bind, so a recycled row loses any earlier
        // check.
        if (selectedPosition == position) {
            holder.radioButton.setChecked(true);
        } else {
            holder.radioButton.setChecked(false);
        }
        holder.radioButton.setOnClickListener(new IconItemClickListener(this, position));
    }

    class IconViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private GothamTextView nameView;
        ToggleableRadioButton radioButton;

        public IconViewHolder(View itemView) {
            super(itemView);
            radioButton = (ToggleableRadioButton) itemView.findViewById(R.id.rb_choose);
            icon = (ImageView) itemView.findViewById(R.id.iv_choose_icon);
            nameView = (GothamTextView) itemView.findViewById(R.id.tv_choose_name);
            itemView.setOnClickListener(new IconRowClickListener(this, IconChooseAdapter.this));
        }
    }

    public interface OnIconSelectedListener {
        void onItemClick(int position);
    }
}
