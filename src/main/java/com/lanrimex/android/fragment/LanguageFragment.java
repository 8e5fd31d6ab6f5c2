/*
 * Lists the selectable languages in a vertical RecyclerView backed by LanguageAdapter; selection
 * and restart are handled through that adapter's row click listener, not here.
 */
package com.lanrimex.android.fragment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrimex.android.R;
import com.lanrimex.android.base.TitleBaseFragment;

public class LanguageFragment extends TitleBaseFragment {
    private RecyclerView recyclerView;

    @Override
    public void initViews() {
        super.initViews();
        titleView.setText(R.string.set_language);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setHasFixedSize(true);
        // setHasFixedSize above assumes the list's size does not change its own dimensions.
        recyclerView.setAdapter(new LanguageAdapter(activity));
    }

    @Override
    public void onClick(View v) {
        // Only forwards clicks to the base handler.
        super.onClick(v);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_language;
    }
}
