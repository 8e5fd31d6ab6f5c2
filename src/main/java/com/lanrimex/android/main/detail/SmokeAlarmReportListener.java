/*
 * Handles the confirm button of the smoke alarm report dialog. It pushes the entered text with the
 * device's version and MAC. If either is empty, it first requests device info and leaves the push
 * to DeviceInfoRefreshCallback. Afterwards, like SmokeAlarmDismissListener, it restarts the alarm
 * animation while a reset is pending.
 */
package com.lanrimex.android.main.detail;

import android.content.DialogInterface;

import com.lanrimex.android.api.DeviceApi;
import com.lanrimex.android.util.AppUtils;
import com.lanrimex.android.widget.GothamEditText;

class SmokeAlarmReportListener implements DialogInterface.OnClickListener {

    final SmokeAlarmActivity activity;
    final GothamEditText text;

    SmokeAlarmReportListener(SmokeAlarmActivity activity, GothamEditText text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if(!activity.device.getCurVersion().isEmpty() && !activity.device.getMac().isEmpty()){
            // The text is sent untrimmed, unlike the report path in DeviceAlertDialogListener.
            AppUtils.pushDeviceUpdate(activity.device.getCurVersion(), text.getText().toString(), activity.device.getMac(), activity);
        }else{
            DeviceApi api = new DeviceApi(activity);
            // The info request returns later, so the animation restart below runs before any push
            // from that path.
            api.getDeviceInfo(activity.accountId, activity.device.getDeviceNo(), new DeviceInfoRefreshCallback(this));
        }
        if(activity.resetPending){
            if(activity.alarmAnimation.isRunning()){
                activity.alarmAnimation.stop();
            }
            activity.alarmAnimation.start();
        }
    }
}
