/*
 * Shows an array of strings as a RecyclerView list, each row with its text and an icon that
 * AppUtils picks from that same text. A tap on a row calls the listener given to the constructor
 * with the row's adapter position.
 */
package com.lanrimex.android.main.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrimex.android.R;
import com.lanrimex.android.util.AppUtils;
import com.lanrimex.android.widget.GothamTextView;

public class PopupItemAdapter extends RecyclerView.Adapter<PopupItemAdapter.PopupItemViewHolder> {

    private String[] items;
    private OnPopupItemClickListener listener;
    private Context context;

    public PopupItemAdapter(String[] items, Context context,OnPopupItemClickListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }


    @Override
    public void onBindViewHolder(PopupItemViewHolder holder, int position) {
        // The listener is set again on every bind because RecyclerView reuses holders across rows.
        holder.setListener(listener);
        holder.textView.setText(items[position]);
        holder.iconView.setImageResource(AppUtils.getPopupItemIcon(context, items[position]));
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    @Override
    public PopupItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_window_item, parent, false);
        return new PopupItemViewHolder(view);
    }

    static class PopupItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private GothamTextView textView;
        private ImageView iconView;
        private OnPopupItemClickListener listener;

        public PopupItemViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            iconView = (ImageView) itemView.findViewById(R.id.iv_popup_item);
            textView = (GothamTextView) itemView.findViewById(R.id.tv_popup_item);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // During a layout update getAdapterPosition can return NO_POSITION (-1), and that
                // value is passed on to the listener unchanged.
                listener.onItemClick(getAdapterPosition());
            }
        }

        public void setListener(OnPopupItemClickListener listener) {
            this.listener = listener;
        }
    }

    public interface OnPopupItemClickListener {
        void onItemClick(int position);
    }
}
