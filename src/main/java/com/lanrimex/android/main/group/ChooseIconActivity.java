/*
 * Icon picker that reuses the choose-devices layout and a list. The intent flags pick group icons
 * (modes 1, 2 and 3) or device icons (mode 4), each with matching names. Tapping an item moves the
 * highlight, and OK returns the selected index as icon_type_position. In add mode the previous
 * pick is restored from PreferenceStore on open and saved again on OK. Edit and device-icon modes
 * take the starting index from the intent.
 */
package com.lanrimex.android.main.group;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrimex.android.R;
import com.lanrimex.android.base.BaseActivity;
import com.lanrimex.android.util.DeviceIcons;
import com.lanrimex.android.util.GroupIcons;
import com.lanrimex.android.util.PreferenceStore;
import com.lanrimex.android.widget.GothamTextView;
import com.lanrimex.android.widget.RecyclerDividerDecoration;

public class ChooseIconActivity extends BaseActivity implements IconChooseAdapter.OnIconSelectedListener {

    private RecyclerView recyclerView;
    private IconChooseAdapter iconAdapter;
    private int[] iconResIds;
    private String[] iconNames;
    /**
     * Index into iconResIds and iconNames; it starts at 0 and is the value OK returns.
     */
    private int selectedPosition;

    /**
     * Passed as intent flags; MODE_GROUP shows the same group icons as edit and add, with a
     * different title.
     */
    public static final int MODE_GROUP = 1;
    public static final int MODE_GROUP_EDIT = 2;
    public static final int MODE_GROUP_ADD = 3;
    public static final int MODE_DEVICE_ICON = 4;

    @Override
    public void initContent() {
        setContentView(R.layout.activity_choose_devices);
        initToolbar();
        toolbar.setNavigationIcon(R.mipmap.icon_nav_arrowleft);

        GothamTextView tvToolbarRight = (GothamTextView) toolbar.findViewById(R.id.tv_toolbar_right);

        tvToolbarRight.setBackgroundDrawable(null);
        tvToolbarRight.setVisibility(View.VISIBLE);
        tvToolbarRight.setOnClickListener(this);
        tvToolbarRight.setText(R.string.ok);
        tvToolbarRight.setTextColor(getResources().getColor(R.color.main_color));

        if (getIntent().getFlags() == MODE_GROUP) {
            titleView.setText(R.string.choose_linkage_icon);

            iconResIds = GroupIcons.getGroupIconIds();

            iconNames = getResources().getStringArray(R.array.group_icon_name);
        } else if (getIntent().getFlags() == MODE_GROUP_EDIT || getIntent().getFlags() == MODE_GROUP_ADD) {
            titleView.setText(R.string.choose_group_icon);

            iconResIds = GroupIcons.getGroupIconIds();

            iconNames = getResources().getStringArray(R.array.group_icon_name);
        } else if (getIntent().getFlags() == MODE_DEVICE_ICON) {
            titleView.setText(R.string.choose_device_icon);

            iconResIds = DeviceIcons.getDeviceIconIds();

            iconNames = getResources().getStringArray(R.array.device_icon_name);
        }

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new RecyclerDividerDecoration(R.drawable.divider_recycler_white));

        iconAdapter = new IconChooseAdapter(iconResIds, iconNames, this, this);

        recyclerView.setAdapter(iconAdapter);

        // Preselection goes through onItemClick so the field and the adapter highlight agree;
        // MODE_GROUP keeps index 0 and makes no highlight call.
        if (getIntent().getFlags() == MODE_GROUP_ADD) {
            selectedPosition = PreferenceStore.getGroupIconType(this);
            onItemClick(selectedPosition);
        } else if (getIntent().getFlags() == MODE_DEVICE_ICON || getIntent().getFlags() == MODE_GROUP_EDIT) {
            onItemClick(getIntent().getIntExtra("icon_type_position", 0));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_toolbar_right:
                Intent intent = new Intent();

                // finish() only schedules closing, so the add-mode save below still runs.
                intent.putExtra("icon_type_position", selectedPosition);
                setResult(RESULT_OK, intent);
                finish();

                if (getIntent().getFlags() == MODE_GROUP_ADD) {
                    PreferenceStore.saveGroupIconType(this, selectedPosition);
                }

                break;
        }
    }

    @Override
    public void onItemClick(int position) {
        // Records the index, then redraws the whole list so the adapter moves its highlight.
        selectedPosition = position;
        iconAdapter.setSelectedPosition(position);
        iconAdapter.notifyDataSetChanged();
    }

}
