/*
 * Handles the confirm button of a text-entry dialog and picks the action from the key it was built
 * with. For "device_alert_message" it sends the trimmed text as a report. For "device_report" it
 * pushes the text with the device's version and MAC. When either of those is empty, it first
 * requests device info and leaves the push to DeviceReportInfoCallback.
 */
package com.lanrimex.android.main.detail;

import android.content.DialogInterface;

import com.lanrimex.android.api.DeviceApi;
import com.lanrimex.android.util.AppUtils;
import com.lanrimex.android.widget.GothamEditText;

class DeviceAlertDialogListener implements DialogInterface.OnClickListener {

    final DeviceDetailActivity activity;
    /**
     * Only "device_alert_message" and "device_report" lead to any action; for any other key the
     * dialog is only dismissed.
     */
    final String key;
    final GothamEditText text;

    DeviceAlertDialogListener(DeviceDetailActivity activity, String key, GothamEditText text) {
        this.activity = activity;
        this.key = key;
        this.text = text;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (key.equals("device_alert_message")) {
            activity.sendReport(activity.device.getDeviceNo(), text.getText().toString().trim());
        } else if (key.equals("device_report")) {
            // Both version and MAC are needed for a direct push. getCurVersion and getMac must not
            // return null here, since isEmpty is called on them.
            if (!activity.device.getCurVersion().isEmpty() && !activity.device.getMac().isEmpty()) {
                AppUtils.pushDeviceUpdate(activity.device.getCurVersion(), text.getText().toString().trim(), activity.device.getMac(), activity);
            } else {
                DeviceApi api = new DeviceApi(activity);
                api.getDeviceInfo(activity.accountId, activity.device.getDeviceNo(), new DeviceReportInfoCallback(this));
            }
        }
    }
}
