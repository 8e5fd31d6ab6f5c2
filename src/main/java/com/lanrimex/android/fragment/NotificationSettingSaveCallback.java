/*
 * Stores the switch states in the local setting once the server accepts a save. Start and failures
 * store nothing.
 */
package com.lanrimex.android.fragment;

import com.lanrimex.android.api.ApiCallback;
import com.lanrimex.android.model.THResult;
import com.lanrimex.android.model.message.NotificationSetting;
import com.orm.SugarRecord;

import java.util.List;

class NotificationSettingSaveCallback implements ApiCallback<THResult> {

    final NotificationSettingFragment fragment;

    NotificationSettingSaveCallback(NotificationSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(THResult result) {
        List<NotificationSetting> list = SugarRecord.listAll(NotificationSetting.class);
        // Only an existing stored row is updated; with none, nothing is kept. The states are read
        // when the reply arrives, not when the request was sent, and saved as "1" or "0".
        if (list.size() > 0) {
            NotificationSetting setting = list.get(0);
            setting.setIsAppNotify(fragment.appSwitch.isChecked() ? "1" : "0");
            setting.setIsMailNotify(fragment.emailSwitch.isChecked() ? "1" : "0");
            setting.save();
        }
    }

    @Override
    public void onFailure(THResult error) {
    }

    @Override
    public void onFailure(String error) {
    }
}
