/*
 * Shows a gateway's sensors and lets the user rename them. initView reads the Device from the
 * intent and fills the adapter right away from the stored sensors for the gateway's device number.
 * It then asks DeviceApi for the cloud list, and SlavesLoadCallback replaces slaves and the
 * adapter's data with that list. A name tap opens an edit dialog whose OK listener goes through
 * updateSlaveName, and SlaveRenameCallback then writes the new name into the row, slaves and
 * storage. onItemClick reads slaves by adapter position, so slaves and the adapter must hold the
 * same list in the same order.
 */
package com.lanrimex.android.main.detail.security;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lanrimex.android.R;
import com.lanrimex.android.api.DeviceApi;
import com.lanrimex.android.base.BaseActivity;
import com.lanrimex.android.model.device.Device;
import com.lanrimex.android.model.device.SlaveDevice;
import com.lanrimex.android.widget.GothamEditText;
import com.lanrimex.android.widget.GothamTextView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.List;

/**
 * The sensors of a gateway, opened from its row in the device list (extra "device"): the stored
 * ones first, then those the cloud returns, each with its alarm or low-power mark; a tap on a
 * name renames it.
 */
public class SecurityComponentsActivity extends BaseActivity implements SecurityComponentsAdapter.OnItemClickListener {

    Device device;
    List<SlaveDevice> slaves;
    SecurityComponentsAdapter adapter;

    @Override
    public void initView() {
        setContentView(R.layout.activity_security_components);
        initToolbar();
        toolbar.setNavigationIcon(R.mipmap.icon_nav_arrowleft);
        // Requires the "device" extra; without it device is null and the next line throws.
        device = (Device) getIntent().getSerializableExtra("device");
        titleView.setText(device.getName());
        // Stored sensors are shown at once, before the network request answers.
        slaves = SlaveDevice.findSlavesByTypeNo(device.getDeviceNo());
        SwipeMenuRecyclerView recyclerView = (SwipeMenuRecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SecurityComponentsAdapter(this, slaves, this);
        recyclerView.setAdapter(adapter);
        // Until this answers, the rows come from storage; the answer replaces slaves and the
        // adapter's list.
        new DeviceApi(this).getSlaves(accessToken, device.getDeviceNo(), new SlavesLoadCallback(this));
    }

    @Override
    public void onItemClick(int position, GothamTextView textView) {
        // position indexes slaves, which SlavesLoadCallback may already have swapped for the cloud
        // list.
        SlaveDevice slave = slaves.get(position);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_common_edit, null);
        GothamEditText edit = (GothamEditText) view.findViewById(R.id.common_et);
        edit.setText(slave.getName());
        new AlertDialog.Builder(this).setTitle(R.string.rename_sensor).setView(view)
                .setPositiveButton(R.string.ok, new SecurityRenameListener(this, slave.getName(), edit, slave.getDeviceNo(), textView))
                .setNegativeButton(R.string.cancel, new SecurityDismissListener(this))
                .show();
    }

    /**
     * Static so the dialog's OK listener can call it with the activity; the callback later applies
     * the name that was sent, not one read from the response.
     */
    static void updateSlaveName(SecurityComponentsActivity activity, String name, String deviceNo, GothamTextView nameView) {
        new DeviceApi(activity).updateName(activity.accessToken, deviceNo, name, new SlaveRenameCallback(activity, name, deviceNo, nameView));
    }

    @Override
    public void onClick(View v) {
    }
}
