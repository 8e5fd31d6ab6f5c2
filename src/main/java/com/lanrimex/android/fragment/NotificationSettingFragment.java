/*
 * Lets the user turn app and email notifications on or off. initViews shows the locally stored
 * setting at once and then fetches the server's, which NotificationSettingLoadCallback applies and
 * stores. A tap on either switch sends both switch states, and NotificationSettingSaveCallback
 * stores them once the server accepts.
 */
package com.lanrimex.android.fragment;

import android.view.View;
import android.widget.Switch;

import com.lanrimex.android.R;
import com.lanrimex.android.api.UserApi;
import com.lanrimex.android.base.TitleBaseFragment;
import com.lanrimex.android.model.message.NotificationSetting;
import com.orm.SugarRecord;

import java.util.List;

public class NotificationSettingFragment extends TitleBaseFragment {

    /**
     * Package-private so both callbacks can read and set them.
     */
    Switch appSwitch;
    Switch emailSwitch;

    private void loadSettings() {
        UserApi api = new UserApi(activity);
        api.getNotificationSetting(sequence, new NotificationSettingLoadCallback(this));
    }

    private void saveSettings() {
        UserApi api = new UserApi(activity);
        api.setNotificationSetting(sequence, appSwitch.isChecked(),
                emailSwitch.isChecked(), new NotificationSettingSaveCallback(this));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Either switch sends the same request, because it carries the app and email values
        // together.
        switch (id) {
            case R.id.app_switch_view:
                saveSettings();
                break;
            case R.id.email_switch_view:
                saveSettings();
                break;
            default:
                break;
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        titleView.setText(R.string.notification_setting);
        appSwitch = rootView.findViewById(R.id.app_switch_view);
        emailSwitch = rootView.findViewById(R.id.email_switch_view);

        appSwitch.setOnClickListener(this);
        emailSwitch.setOnClickListener(this);

        List<NotificationSetting> list = SugarRecord.listAll(NotificationSetting.class);
        // Only the first stored row is used; with none stored, the switches keep their layout
        // defaults until the server replies. setChecked fires no click listener, so restoring the
        // states does not trigger a save.
        if (list.size() > 0) {
            NotificationSetting setting = list.get(0);
            appSwitch.setChecked(setting.isAppNotify());
            emailSwitch.setChecked(setting.isEmailNotify());
        }
        loadSettings();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_notification;
    }
}
