/*
 * Device picker whose list depends on the launching intent's flags, which serve as the mode.
 * Group, group-edit and execute modes list local devices except models GAO-010D and GAO-100E.
 * Condition mode lists GAO-010D devices plus all slave devices, minus those already used by "R"
 * conditions. Records come from Sugar ORM, and group modes also start a server fetch through
 * DevicesLoadCallback. OK returns the selected devices as a DeviceBody in group modes, or the
 * linkage in condition and execute modes.
 */
package com.lanrimex.android.main.group;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrimex.android.R;
import com.lanrimex.android.api.DeviceApi;
import com.lanrimex.android.base.BaseActivity;
import com.lanrimex.android.model.device.Device;
import com.lanrimex.android.model.device.DeviceBody;
import com.lanrimex.android.model.device.SlaveDevice;
import com.lanrimex.android.model.group.GroupItems;
import com.lanrimex.android.model.linkage.Linkage;
import com.lanrimex.android.model.linkage.LinkageCondition;
import com.lanrimex.android.model.linkage.LinkageExecute;
import com.lanrimex.android.widget.GothamTextView;
import com.lanrimex.android.widget.RecyclerDividerDecoration;
import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.List;

public class ChooseDevicesActivity extends BaseActivity implements DeviceChooseAdapter.OnDeviceClickListener {

    private static final String TAG = ChooseDevicesActivity.class.getSimpleName();

    private RecyclerView recyclerView;
    DeviceChooseAdapter deviceAdapter;
    List<Device> devices;
    /**
     * Device numbers of the current selection; preselection adds each number once, the adapter
     * receives this same list, and OK reads it.
     */
    private ArrayList<String> selectedTypeNos;

    /**
     * Copied from the intent flags in initContent before loadDevices runs.
     */
    private int mode;
    private boolean checkTime;
    /**
     * Mode values travel as intent flags through setFlags, not as extras, so getFlags must equal
     * one of these exactly.
     */
    public static final int MODE_GROUP = 1;
    public static final int MODE_GROUP_EDIT = 2;
    public static final int MODE_CONDITION = 3;
    public static final int MODE_EXECUTE = 4;
    private Linkage linkage;

    /**
     * Reads getFlags directly instead of mode. Group mode loads items by the group_no extra, while
     * condition and execute modes use numbers from the linkage extra, which must then be present.
     * Group-edit mode preselects nothing.
     */
    final void loadPreselected() {
        if (getIntent().getFlags() == MODE_GROUP) {
            List<GroupItems> groupItemsList = GroupItems.findItemsByGroupNo(getIntent().getStringExtra("group_no"));

            for (GroupItems groupItems : groupItemsList) {
                if (!selectedTypeNos.contains(groupItems.getTypeNo()))
                    selectedTypeNos.add(groupItems.getTypeNo());
            }
        } else if (getIntent().getFlags() == MODE_CONDITION) {
            for (LinkageCondition linkageCondition : linkage.getLinkageConditions()) {
                if (linkageCondition.getDeviceNo() != null && !selectedTypeNos.contains(linkageCondition.getDeviceNo())) {
                    selectedTypeNos.add(linkageCondition.getDeviceNo());
                }
            }
        } else if (getIntent().getFlags() == MODE_EXECUTE) {
            for (LinkageExecute linkageExecute : linkage.getLinkageExecutes()) {
                if (linkageExecute.getTypeNo() != null && !selectedTypeNos.contains(linkageExecute.getTypeNo())) {
                    selectedTypeNos.add(linkageExecute.getTypeNo());
                }
            }
        }
    }

    private void loadDevices() {
        if (mode == MODE_GROUP || mode == MODE_GROUP_EDIT) {
            devices = SugarRecord.find(Device.class, "product_model != ? and product_model != ?", "GAO-010D",
                    "GAO-100E");
        } else if (mode == MODE_CONDITION) {
            // Numbers of devices already used by a condition of type "R"; matching devices are
            // filtered out below.
            List<String> usedDeviceNos = new ArrayList<>();

            if (linkage != null && linkage.getLinkageConditions() != null) {
                for (LinkageCondition linkageCondition : linkage.getLinkageConditions()) {
                    if (linkageCondition.getType() != null
                            && linkageCondition.getType().equals("R")
                            && linkageCondition.getDeviceNo() != null) {
                        usedDeviceNos.add(linkageCondition.getDeviceNo());
                    }
                }
            }

            // Starts from GAO-010D devices and appends every stored slave device converted through
            // Device.getSlavesDevice; slave devices are listed only in this mode.
            devices = SugarRecord.find(Device.class, "product_model = ?", "GAO-010D");

            List<SlaveDevice> slaveDevices = SugarRecord.listAll(SlaveDevice.class);

            for (int i = 0; i < slaveDevices.size(); ++i) {
                SlaveDevice slaveDevice = slaveDevices.get(i);

                devices.add(Device.getSlavesDevice(slaveDevice.getDeviceNo(), slaveDevice.getName(),
                        slaveDevice.getType(), slaveDevice.getSubType(), slaveDevice.getProductModel(),
                        slaveDevice.getProductNo(), slaveDevice.getValue(), slaveDevice.getIsOnline(),
                        slaveDevice.getState(), slaveDevice.getOrderNo()));
            }

            // A device is kept unless its number equals a used number, and a device with a null
            // number is always kept; for example, with used numbers [A] and devices A and B, only
            // B remains.
            List<Device> devicesList = new ArrayList<>();

            for (Device device : devices) {
                boolean used = false;

                for (String s : usedDeviceNos) {
                    if (device.getDeviceNo() != null && device.getDeviceNo().equals(s)) {
                        used = true;

                        break;
                    }
                }

                if (!used) {
                    devicesList.add(device);
                }
            }

            devices = devicesList;
        } else if (mode == MODE_EXECUTE) {
            devices = SugarRecord.find(Device.class, "product_model != ? and product_model != ?", "GAO-010D",
                    "GAO-100E");
        }

        // Preselection runs after the list is built and before the adapter is created, because the
        // adapter takes the selection list when it is constructed.
        loadPreselected();
        deviceAdapter = new DeviceChooseAdapter(this, devices, selectedTypeNos, mode, checkTime, this);

        deviceAdapter.setLinkage(linkage);
        recyclerView.setAdapter(deviceAdapter);
    }

    private void fetchDevices() {
        DeviceApi deviceApi = new DeviceApi(this);

        deviceApi.getDevices(false, accessToken, new DevicesLoadCallback(this));
    }

    @Override
    public void initContent() {
        setContentView(R.layout.activity_choose_devices);
        initToolbar();
        toolbar.setNavigationIcon(R.mipmap.icon_nav_arrowleft);

        mode = getIntent().getFlags();
        linkage = (Linkage) getIntent().getSerializableExtra("linkage");
        checkTime = getIntent().getBooleanExtra("check_time", false);

        GothamTextView rightTextView = (GothamTextView) toolbar.findViewById(R.id.tv_toolbar_right);

        rightTextView.setBackgroundDrawable(null);
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setOnClickListener(this);
        rightTextView.setText(R.string.ok);
        rightTextView.setTextColor(getResources().getColor(R.color.main_color));
        //布局初始化
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new RecyclerDividerDecoration(R.drawable.divider_recycler_white));

        // Must be created before loadDevices, whose loadPreselected call adds to it.
        selectedTypeNos = new ArrayList<>();

        loadDevices();

        // Only group modes refresh from the server; the local list is shown first in every mode.
        if (mode == MODE_GROUP || mode == MODE_GROUP_EDIT) {
            fetchDevices();
            titleView.setText(R.string.choose_devices);
        } else if (mode == MODE_CONDITION) {
            titleView.setText(R.string.choose_condition);
        } else if (mode == MODE_EXECUTE) {
            titleView.setText(R.string.choose_devices);
        }
    }

    //点击触发
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_toolbar_right:
                //判断所选设备的数量
                if (selectedTypeNos.size() == 0) {
                    Toast.makeText(this, R.string.at_lease_one_device, Toast.LENGTH_SHORT).show();
                } else if (mode == MODE_GROUP || mode == MODE_GROUP_EDIT) {
                    // Each selected number is looked up again in the local Device table: a number
                    // with no row adds nothing, and every row sharing a number is added.
                    List<Device> selectedDevices = new ArrayList<>();

                    //根据设备编号获取数据
                    for (String s : selectedTypeNos) {
                        selectedDevices.addAll(SugarRecord.find(Device.class, "device_no = ?", s));
                    }

                    DeviceBody deviceBody = new DeviceBody();
                    //设置设备
                    deviceBody.setDevices(selectedDevices);

                    Intent intent = new Intent();

                    intent.putExtra("device_result", deviceBody);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    //条件和执行要做的东西
                } else if (mode == MODE_CONDITION || mode == MODE_EXECUTE) {
                    //设置所需要返回的东西
                    Intent intent = new Intent();

                    intent.putExtra("linkage", linkage);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

    /**
     * The count reported by the adapter is ignored; OK checks the list size instead.
     */
    @Override
    public void onDeviceClick(int count) {

    }

}
