/*
 * Applies the server's notification setting to the fragment's switches and stores it locally.
 * Start and failures change nothing.
 */
package com.lanrimex.android.fragment;

import com.lanrimex.android.api.ApiCallback;
import com.lanrimex.android.model.THResult;
import com.lanrimex.android.model.message.NotificationSetting;
import com.lanrimex.android.model.message.NotificationSettingResult;
import com.orm.SugarRecord;

class NotificationSettingLoadCallback
        implements ApiCallback<NotificationSettingResult> {

    final NotificationSettingFragment fragment;

    NotificationSettingLoadCallback(NotificationSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(NotificationSettingResult result) {
        if (result != null) {
            // Stored rows are deleted before the new setting is saved, so this path leaves a
            // single stored row, the one initViews reads first next time. A null result changes
            // nothing.
            SugarRecord.deleteAll(NotificationSetting.class);
            NotificationSetting setting =
                    result.getBody().getNotificationSetting();
            fragment.appSwitch.setChecked(setting.isAppNotify());
            fragment.emailSwitch.setChecked(setting.isEmailNotify());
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
