/*
 * Lists the language names from a string array, one row each with a flag image, and marks the
 * saved choice. The row at selectedIndex is grayed and disabled, and every other row is enabled.
 * Each row's view carries its position as a tag for the shared click listener. setSelectedIndex
 * redraws every row, so the old and new choices both change.
 */
package com.lanrimex.android.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrimex.android.R;
import com.lanrimex.android.util.LanguageManager;
import com.lanrimex.android.widget.GothamTextView;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder> {
    Context context;
    private LayoutInflater inflater;
    String[] languages;
    /**
     * Index into languages of the current choice. A negative saved index matches no position, so
     * no row is disabled.
     */
    int selectedIndex;

    class LanguageViewHolder extends RecyclerView.ViewHolder {
        ImageView flagView;
        GothamTextView titleView;

        LanguageViewHolder(View view) {
            super(view);
            this.flagView = (ImageView) view.findViewById(R.id.image_view);
            this.titleView = (GothamTextView) view.findViewById(R.id.title);
        }
    }

    public LanguageAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // The array length sets the row count, and positions index the array directly.
        this.languages = context.getResources().getStringArray(R.array.language);
        this.selectedIndex = LanguageManager.getSavedLanguage(context);
    }

    @Override
    public int getItemCount() {
        return this.languages.length;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override
    public LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = this.inflater.inflate(R.layout.item_language, parent, false);
        // One listener is attached per created view, while the tag set on each bind tells which
        // row a recycled view currently shows.
        view.setOnClickListener(new LanguageItemClickListener(this));
        return new LanguageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LanguageViewHolder languageViewHolder, int position) {
        // Flags are chosen by fixed positions 0 to 4, so they follow the order of the language
        // array. Position 0 gets an empty drawable.
        if (position == 0) {
            languageViewHolder.flagView.setImageResource(R.drawable.bg_empty);
        } else if (position == 1) {
            languageViewHolder.flagView.setImageResource(R.mipmap.icon_luagage_english);
        } else if (position == 2) {
            languageViewHolder.flagView.setImageResource(R.mipmap.icon_luagage_greman);
        } else if (position == 3) {
            languageViewHolder.flagView.setImageResource(R.mipmap.icon_luagage_french);
        } else if (position == 4) {
            languageViewHolder.flagView.setImageResource(R.mipmap.icon_luagage_cn);
        }
        languageViewHolder.titleView.setText(this.languages[position]);
        languageViewHolder.itemView.setTag(Integer.valueOf(position));
        // The selected row gets gray text and is disabled. The early return skips the enabling
        // below.
        if (position == this.selectedIndex) {
            languageViewHolder.titleView.setTextColor(this.context.getResources().getColor(R.color.stroke_gray));
            languageViewHolder.itemView.setEnabled(false);
            return;
        }
        // Every other row is re-enabled with the normal color, undoing a gray, disabled state left
        // on a recycled view.
        languageViewHolder.titleView.setTextColor(this.context.getResources().getColor(R.color.tv_main_color));
        languageViewHolder.itemView.setEnabled(true);
    }
}
