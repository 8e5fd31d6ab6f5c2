/*
 * Handles the group list response. It replaces the stored groups and their items, rewrites each
 * group's countdowns as type "G" rows, then reloads the groups sorted by order number. Every
 * outcome, success or failure, stops the refresh spinner.
 */
package com.lanrimex.android.main.group;

import android.view.View;

import com.lanrimex.android.api.ApiCallback;
import com.lanrimex.android.model.THResult;
import com.lanrimex.android.model.device.Countdown;
import com.lanrimex.android.model.group.DeviceGroup;
import com.lanrimex.android.model.group.GroupBody;
import com.lanrimex.android.model.group.GroupItems;
import com.lanrimex.android.util.JsonUtils;
import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.List;

class GroupsLoadCallback implements ApiCallback<THResult> {

    final GroupListFragment owner;

    GroupsLoadCallback(GroupListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(THResult result) {
        GroupBody groupBody = JsonUtils.fromJson(result.getBody().toString(), GroupBody.class);
        List<DeviceGroup> updateGroups = groupBody.getGroups();
        // Both tables are wiped first, so groups and items missing from the response are dropped.
        SugarRecord.deleteAll(DeviceGroup.class);
        SugarRecord.deleteAll(GroupItems.class);
        for (int i = 0; i < updateGroups.size(); i++) {
            DeviceGroup group = updateGroups.get(i);
            // A group with order "99" takes its position in the response as its order, e.g. the
            // third group gets "2".
            if (group.getOrderNo().equals("99")) {
                group.setOrderNo(String.valueOf(i));
            }
            group.save();
            ArrayList<GroupItems> items = group.getGroupItems();
            String groupNo = group.getGroupNo();
            for (int j = 0; j < items.size(); j++) {
                // Items are linked to their group by group number before they are saved.
                items.get(j).setGroupNo(groupNo);
                items.get(j).save();
            }
            try {
                List<Countdown> countdowns = group.getCountdowns();
                // Old countdowns for the group are removed even when the response has none, so a
                // cleared countdown does not remain.
                SugarRecord.deleteAll(Countdown.class, "type_no = ?", group.getGroupNo());
                if (countdowns != null) {
                    for (Countdown countdown : countdowns) {
                        countdown.setType("G");
                        countdown.setTypeNo(group.getGroupNo());
                        countdown.save();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Adding 0 makes SQLite sort the text column as a number, so "10" comes after "9".
        owner.groups = SugarRecord.listAll(DeviceGroup.class, "order_no+0");
        // The add prompt appears only when there are no groups and the owner's
        // hasMultipleGaoDevices flag is false.
        if ((owner.groups == null || owner.groups.size() == 0) && !owner.hasMultipleGaoDevices) {
            owner.addLayout.setVisibility(View.VISIBLE);
        } else {
            owner.addLayout.setVisibility(View.GONE);
        }
        owner.refreshLayout.setRefreshing(false);
        owner.adapter.setGroups(owner.groups);
    }

    @Override
    public void onFailure(String error) {
        owner.refreshLayout.setRefreshing(false);
    }

    @Override
    public void onFailure(THResult result) {
        owner.refreshLayout.setRefreshing(false);
    }
}
