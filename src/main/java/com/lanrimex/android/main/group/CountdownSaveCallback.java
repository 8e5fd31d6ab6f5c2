/*
 * Handles the server's reply to the countdown request made by
 * GroupListFragment.toggleGroupWithDelay. On success it replaces the group's stored countdowns
 * with the returned one and adds it to the list adapter. The start callback and both failure
 * callbacks do nothing.
 */
package com.lanrimex.android.main.group;

import com.lanrimex.android.api.ApiCallback;
import com.lanrimex.android.model.THResult;
import com.lanrimex.android.model.device.Countdown;
import com.lanrimex.android.model.device.CountdownResult;
import com.lanrimex.android.model.group.DeviceGroup;
import com.orm.SugarRecord;

class CountdownSaveCallback implements ApiCallback<CountdownResult> {
    final GroupListFragment fragment;
    final DeviceGroup group;

    @Override
    public void onFailure(String message) {
    }

    @Override
    public void onFailure(THResult result) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(CountdownResult countdownResult) {
        // Replace the locally stored countdown of this group with the one returned by the server
        SugarRecord.deleteAll(Countdown.class, "type_no = ?", new String[]{this.group.getGroupNo()});
        Countdown countdown = countdownResult.getCountdownBody().getCountdown();
        // Saving only after the delete keeps the new row from being removed by it, and the adapter
        // receives the saved object.
        countdown.save();
        this.fragment.adapter.addCountdown(countdown);
    }

    CountdownSaveCallback(GroupListFragment groupListFragment, DeviceGroup deviceGroup) {
        this.fragment = groupListFragment;
        this.group = deviceGroup;
    }
}
