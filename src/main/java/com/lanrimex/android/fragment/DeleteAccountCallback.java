/*
 * After the server confirms account deletion, clears the local session and returns to the start
 * screen.
 */
package com.lanrimex.android.fragment;

import android.app.Activity;
import android.content.Intent;

import com.lanrimex.android.api.ApiCallback;
import com.lanrimex.android.login.UserStartActivity;
import com.lanrimex.android.model.THResult;
import com.lanrimex.android.util.PreferenceStore;

class DeleteAccountCallback implements ApiCallback<THResult> {
    final UserInfoFragment fragment;

    DeleteAccountCallback(UserInfoFragment userInfoFragment) {
        this.fragment = userInfoFragment;
    }

    @Override
    public void onSuccess(THResult result) {
        Activity activity = this.fragment.activity;
        // The username is read before anything is cleared and is used to drop its email history
        // entry; the token and password then become empty strings.
        PreferenceStore.removeEmailHistory(activity, PreferenceStore.getUsername(activity));
        PreferenceStore.saveAccessToken(this.fragment.activity, "");
        PreferenceStore.savePassword(this.fragment.activity, "");
        Intent intent = new Intent(this.fragment.activity, UserStartActivity.class);
        // NEW_TASK with CLEAR_TASK finishes the existing task, so back cannot return to the
        // deleted account's screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        this.fragment.startActivity(intent);
    }

    /**
     * Failures leave the stored session untouched.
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
