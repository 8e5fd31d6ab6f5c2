/*
 * Finishes a successful logout: empties the stored token and password, deletes all locally stored
 * Device, DeviceGroup and Linkage records through Sugar ORM, and opens the start screen in a fresh
 * task.
 */
package com.lanrimex.android.fragment;

import android.content.Intent;

import com.lanrimex.android.api.ApiCallback;
import com.lanrimex.android.login.UserStartActivity;
import com.lanrimex.android.model.THResult;
import com.lanrimex.android.model.device.Device;
import com.lanrimex.android.model.group.DeviceGroup;
import com.lanrimex.android.model.linkage.Linkage;
import com.lanrimex.android.util.PreferenceStore;
import com.orm.SugarRecord;

class SignOutCallback implements ApiCallback<THResult> {
    final LeftMenuFragment fragment;

    SignOutCallback(LeftMenuFragment leftMenuFragment) {
        this.fragment = leftMenuFragment;
    }

    @Override
    public void onSuccess(THResult result) {
        PreferenceStore.saveAccessToken(this.fragment.activity, "");
        PreferenceStore.savePassword(this.fragment.activity, "");
        // Local device data is removed so the next sign-in starts with empty tables.
        SugarRecord.deleteAll(Device.class);
        SugarRecord.deleteAll(DeviceGroup.class);
        SugarRecord.deleteAll(Linkage.class);
        Intent intent = new Intent(this.fragment.activity, UserStartActivity.class);
        // Clearing the task stops back from returning to the menu.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        this.fragment.startActivity(intent);
    }

    /**
     * On failure nothing is cleared and the user stays signed in.
     */
    @Override
    public void onFailure(THResult result) {
    }

    @Override
    public void onFailure(String message) {
    }

    @Override
    public void onStart() {
    }
}
