/*
 * Shows one linkage and edits it in memory, sending it to the server only when saving is
 * confirmed. initView reads the linkage, attaches its condition and execute rows from the local
 * store and hands it to LinkageDetailAdapter. The condition and execute lists hold the header and
 * "add" rows as well, so an adapter position indexes the conditions list directly and, once past
 * its size, the executes list. Renaming, deleting and the sensor lookup go to the server at once
 * through their callbacks. Back returns the linkage only when the name has changed.
 */
package com.lanrimex.android.main.detail.linkage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.lanrimex.android.R;
import com.lanrimex.android.api.LinkageApi;
import com.lanrimex.android.base.DetailBaseActivity;
import com.lanrimex.android.model.device.SlaveDevice;
import com.lanrimex.android.model.linkage.Linkage;
import com.lanrimex.android.model.linkage.LinkageCondition;
import com.lanrimex.android.model.linkage.LinkageExecute;
import com.lanrimex.android.model.linkage.SensorSetting;
import com.lanrimex.android.util.DialogHelper;
import com.lanrimex.android.widget.GothamEditText;
import com.lanrimex.android.widget.GothamTextView;
import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * One linkage: its name, and its conditions and executes in one list. The adapter hands adapter
 * positions (headers included) to the three callbacks: the row body edits the row, the left pane
 * toggles a condition between AND and OR, the right pane deletes the row.
 */
public class LinkageDetailActivity extends DetailBaseActivity implements LinkageDetailAdapter.RowEditListener,
        LinkageDetailAdapter.RelationToggleListener, LinkageDetailAdapter.RowDeleteListener {

    /**
     * Replaced when request 5 returns a linkage; the adapter is then pointed at the new one.
     */
    Linkage linkage;
    LinkageDetailAdapter adapter;
    /**
     * Only when true does back hand the linkage to the caller.
     */
    boolean nameUpdated;

    @Override
    public void initView() {
        super.initView();
        linkage = (Linkage) getIntent().getSerializableExtra("linkage");
        // Sugar keeps no list fields, so the rows are read by linkage number.
        linkage.setLinkageConditions(SugarRecord.find(LinkageCondition.class, "linkage_no = ?", linkage.getLinkageNo()));
        linkage.setLinkageExecutes(SugarRecord.find(LinkageExecute.class, "linkage_no = ?", linkage.getLinkageNo()));

        toolbar.setNavigationOnClickListener(new BackClickListener(this));
        GothamTextView saveView = (GothamTextView) toolbar.findViewById(R.id.tv_toolbar_right);
        saveView.setVisibility(View.VISIBLE);
        saveView.setText(R.string.save);
        saveView.setOnClickListener(this);
        titleView.setText(R.string.tab_linkages);
        deviceNameView.setText(linkage.getName());
        hintAddTimerView.setVisibility(View.GONE);
        leftImage.setImageResource(R.drawable.timer_linkage);

        // The activity is passed three times, as the listener for row edit, relation toggle and
        // row delete.
        adapter = new LinkageDetailAdapter(this, linkage, this, this, this);
        timerRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_toolbar_right) {
            // Saving waits for confirmation; ConfirmDialogListener carries it on.
            new AlertDialog.Builder(this).setMessage(R.string.save_linkage_message)
                    .setPositiveButton(R.string.ok, new ConfirmDialogListener(this))
                    .setNegativeButton(R.string.cancel, new CancelDialogListener(this)).show();
        } else if (id == R.id.tv_device_name) {
            View content = getLayoutInflater().inflate(R.layout.dialog_common_edit, null);
            GothamEditText nameInput = (GothamEditText) content.findViewById(R.id.common_et);
            nameInput.setText(linkage.getName());
            // The entered text goes to RenameDialogListener as typed, without trimming here.
            new AlertDialog.Builder(this).setView(content)
                    .setPositiveButton(R.string.ok, new RenameDialogListener(this, nameInput))
                    .setNegativeButton(R.string.cancel, new DismissDialogListener(this)).show();
        }
    }

    /**
     * The linkage's only menu entry is delete, so the menu asks to confirm it at once.
     */
    @Override
    public void showPopup(View v) {
        // Confirming deletes the linkage on the server at once; DeleteLinkageCallback handles the
        // answer.
        new AlertDialog.Builder(this).setMessage(R.string.delete_linkage_message)
                .setPositiveButton(R.string.delete, (dialog, which) -> new LinkageApi(this)
                        .deleteLinkage(accessToken, linkage.getLinkageNo(), new DeleteLinkageCallback(this)))
                .setNegativeButton(R.string.cancel, new DismissDialogListener(this)).show();
    }

    /**
     * Static, taking the activity and the new name; RenameLinkageCallback receives the name too.
     */
    static void updateLinkageName(LinkageDetailActivity activity, String name) {
        new LinkageApi(activity).updateLinkageName(activity.accessToken, activity.linkage.getLinkageNo(), name,
                new RenameLinkageCallback(activity, name));
    }

    /**
     * Keeps the sensor's setting and shows its sensitivity.
     */
    static void onSensitivityLoaded(LinkageDetailActivity activity, LinkageCondition condition, String senstivity) {
        // Earlier settings for this device number are removed first, so the store then holds a
        // single setting for it.
        SugarRecord.deleteAll(SensorSetting.class, "device_no = ?", condition.getDeviceNo());
        SensorSetting setting = new SensorSetting();
        setting.setDeviceNo(condition.getDeviceNo());
        setting.setSenstivity(senstivity);
        setting.save();
        DialogHelper.showMessage(activity, activity.getString(R.string.sensitivity_message, senstivity));
    }

    /**
     * Sends the rows without the header and "add" rows, numbered in list order.
     */
    void submitLinkage() {
        List<LinkageCondition> conditions = new ArrayList<>();
        for (LinkageCondition condition : linkage.getLinkageConditions()) {
            // Rows with a null or EMPTY_DEVICE_NO device are skipped, and each kept row is
            // numbered by its place among the kept rows: [header, A, add, B] gives A "0" and B
            // "1". The numbers are written into the linkage's own row objects.
            if (condition.getDeviceNo() != null && !condition.getDeviceNo().equals(LinkageDetailAdapter.EMPTY_DEVICE_NO)) {
                condition.setOrderNo(String.valueOf(conditions.size()));
                conditions.add(condition);
            }
        }
        List<LinkageExecute> executes = new ArrayList<>();
        for (LinkageExecute execute : linkage.getLinkageExecutes()) {
            // Executes are filtered the same way, but by type number.
            if (execute.getTypeNo() != null && !execute.getTypeNo().equals(LinkageDetailAdapter.EMPTY_DEVICE_NO)) {
                execute.setOrderNo(String.valueOf(executes.size()));
                executes.add(execute);
            }
        }
        // The kept lists also go to the callback, which receives exactly what was sent.
        new LinkageApi(this).updateLinkage(accessToken, linkage.getLinkageNo(), conditions, executes,
                new SaveLinkageCallback(this, conditions, executes));
    }

    /**
     * Row body: an execute opens its action and delay; a sensor condition shows its sensitivity.
     */
    @Override
    public void onRowEdit(int position) {
        int conditionCount = linkage.getLinkageConditions().size();
        if (position >= conditionCount) {
            showExecuteDialog(linkage.getLinkageExecutes().get(position - conditionCount));
            return;
        }
        LinkageCondition condition = linkage.getLinkageConditions().get(position);
        // Only conditions whose device is stored as a SlaveDevice get a sensitivity lookup;
        // tapping any other condition does nothing.
        if (SugarRecord.count(SlaveDevice.class, "device_no = ?", new String[]{condition.getDeviceNo()}) > 0) {
            new LinkageApi(this).getSensorSetting(accessToken, condition.getDeviceNo(), new SensorSettingCallback(this, condition));
        }
    }

    /**
     * Left pane of a condition row: AND becomes OR and back.
     */
    @Override
    public void onRelationToggle(int position) {
        LinkageCondition condition = linkage.getLinkageConditions().get(position);
        // An AND row becomes "0" and any other becomes "1"; the whole list is then redrawn.
        condition.setRelationType(condition.isRelationTypeAnd() ? "0" : "1");
        adapter.notifyDataSetChanged();
    }

    /**
     * Right pane: deletes the row.
     */
    @Override
    public void onRowDelete(int position) {
        int conditionCount = linkage.getLinkageConditions().size();
        // Deletion goes through the adapter so that its rows update along with the lists.
        if (position < conditionCount) {
            adapter.removeConditionAt(position);
        } else {
            adapter.removeExecuteAt(position - conditionCount);
        }
    }

    private void showExecuteDialog(LinkageExecute execute) {
        View content = getLayoutInflater().inflate(R.layout.countdown_time_picker, null);
        NumberPickerView actionPicker = (NumberPickerView) content.findViewById(R.id.number_picker1);
        NumberPickerView hourPicker = (NumberPickerView) content.findViewById(R.id.number_picker2);
        NumberPickerView minutePicker = (NumberPickerView) content.findViewById(R.id.number_picker3);
        actionPicker.setDisplayedValues(getResources().getStringArray(R.array.linkage_actions));
        actionPicker.setMinValue(0);
        actionPicker.setMaxValue(1);
        // Index 0 turns the device on and 1 turns it off, following the order of
        // R.array.linkage_actions.
        actionPicker.setValue(execute.isTurnsOn() ? 0 : 1);
        String[] hours = new String[24];
        String[] minutes = new String[60];
        // One loop fills both columns: hours "0" to "23" and minutes "00" to "59".
        for (int i = 0; i < minutes.length; i++) {
            if (i < hours.length) {
                hours[i] = String.valueOf(i);
            }
            minutes[i] = String.format("%02d", i);
        }
        // The delay is stored in seconds and shown in whole minutes: 5400 s is 90 minutes, so hour
        // 1 and minute 30. Leftover seconds are dropped, and parseInt throws on text that isn't a
        // number.
        int delayMinutes = Integer.parseInt(execute.getDelayTime()) / 60;
        hourPicker.setDisplayedValues(hours);
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(hours.length - 1);
        // Hours are capped at 23: 100000 s is 1666 minutes, which shows as hour 23, minute 46.
        hourPicker.setValue(Math.min(delayMinutes / 60, hours.length - 1));
        minutePicker.setDisplayedValues(minutes);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(minutes.length - 1);
        minutePicker.setValue(delayMinutes % 60);
        new AlertDialog.Builder(this).setView(content)
                .setPositiveButton(R.string.ok, new ExecuteDialogListener(this, actionPicker, hourPicker, minutePicker, execute))
                .setNegativeButton(R.string.cancel, new DismissDialogListener(this)).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result for request code 5 that carries a linkage replaces the shown one.
        if (requestCode == 5 && resultCode == Activity.RESULT_OK && data != null && data.getSerializableExtra("linkage") != null) {
            linkage = (Linkage) data.getSerializableExtra("linkage");
            adapter.setLinkage(linkage);
        }
    }

    @Override
    public void onBackPressed() {
        if (nameUpdated) {
            // The caller receives its own intent back, now holding the current linkage.
            setResult(Activity.RESULT_OK, getIntent().putExtra("linkage", linkage));
        }
        super.onBackPressed();
    }
}
