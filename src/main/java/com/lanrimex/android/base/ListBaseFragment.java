/*
 * Base fragment for a list tab. createContentView inflates the tab layout and binds the list,
 * pull-to-refresh and add views. initViews then wires them: it turns on long-press dragging,
 * routes refresh pulls to the subclass's onRefresh and blocks refresh while an item is dragged,
 * with ItemStateListener writing itemDragging and ChildScrollUpCallback reading it.
 */
package com.lanrimex.android.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanrimex.android.R;
import com.lanrimex.android.widget.CustomLinearLayoutManger;
import com.lanrimex.android.widget.GothamTextView;
import com.lanrimex.android.widget.RecyclerDividerDecoration;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

/*
 * 主页列表碎片基类
 * */
public abstract class ListBaseFragment extends BaseFragment {

    public static final int DELAY_MS = 800;
    /**
     * ItemStateListener compares the library's action state against this value.
     */
    public static final int STATE_DRAGGING = ItemTouchHelper.ACTION_STATE_DRAG;

    public ImageView addButton;
    public RelativeLayout addLayout;
    public LinearLayoutManager layoutManager;
    public SwipeMenuRecyclerView recyclerView;
    public boolean itemDragging;

    public GothamTextView addText;

    public SwipeRefreshLayout refreshLayout;
    public long lastUpdateTime;

    public boolean loadEnabled = true;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent, so layout_* attributes on its root are not
        // applied. Each view bound here must exist in fragment_main_tab, because initViews uses
        // them without null checks.
        View rootView = inflater.inflate(R.layout.fragment_main_tab, null);
        recyclerView = (SwipeMenuRecyclerView) rootView.findViewById(R.id.recycler_view);
        addButton = (ImageView) rootView.findViewById(R.id.iv_main_add);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        addText = (GothamTextView) rootView.findViewById(R.id.tv_add);
        addLayout = (RelativeLayout) rootView.findViewById(R.id.add_layout);
        return rootView;
    }

    public void scrollToTop() {
        // Does nothing before the list is bound, when there is no adapter, or when the adapter has
        // zero items.
        if (recyclerView != null && recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() > 0) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    public abstract void onRefresh();

    @Override
    public void initViews() {
        // Runs from onActivityCreated after createContentView, so every view field is already
        // bound.
        layoutManager = new CustomLinearLayoutManger(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        recyclerView.addItemDecoration(new RecyclerDividerDecoration(R.drawable.divider_recycler_gray));

        //设置item可上下拖动
        recyclerView.setLongPressDragEnabled(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener(this));
        addButton.setOnClickListener(this);

        // Returning itemDragging from this callback stops a refresh pull from starting while an
        // item is being dragged.
        refreshLayout.setOnChildScrollUpCallback(new ChildScrollUpCallback(this));
        recyclerView.setOnItemStateChangedListener(new ItemStateListener(this));

    }
}
