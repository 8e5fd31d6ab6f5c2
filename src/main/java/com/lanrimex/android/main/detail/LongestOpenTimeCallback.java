/*
 * Receives the maximum-on-time setting from the server for MaxOnTimeActivity, stores it locally
 * under the activity's number and the given type, and shows it. The isWifi flag picks which switch
 * and label are updated, and updatingSwitch is raised around each setChecked so that listeners
 * checking it ignore the change.
 */
package com.lanrimex.android.main.detail;

import com.lanrimex.android.R;
import com.lanrimex.android.api.ApiCallback;
import com.lanrimex.android.model.THResult;
import com.lanrimex.android.model.device.LongestOpenTime;
import com.lanrimex.android.model.device.LongestOpenTimeBody;
import com.lanrimex.android.util.JsonUtils;
import com.orm.SugarRecord;

class LongestOpenTimeCallback implements ApiCallback<THResult> {

    final MaxOnTimeActivity activity;
    /**
     * The kind of setting this reply belongs to; with the activity's number it forms the key of
     * the stored row.
     */
    final String type;

    LongestOpenTimeCallback(MaxOnTimeActivity context, String type) {
        activity  = context;
        this.type = type;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(THResult result) {
        // The body is parsed whole; its longest-open-time entry can be null when the server holds
        // none.
        LongestOpenTimeBody body = JsonUtils.fromJson(result.getBody().toString(), LongestOpenTimeBody.class);
        activity.longestOpenTime = body.getLongestOpenTime();
        // The server body does not set type or number, so they are filled in before the old row
        // with the same key is replaced. With no value stored on the server yet, nothing is saved.
        if (activity.longestOpenTime != null) {
            activity.longestOpenTime.setType(type);
            activity.longestOpenTime.setTypeNo(activity.number);
            activity.longestOpenTime.deleteLongestTimeByTypeNo(activity.number, type);
            activity.longestOpenTime.save();
        }

        SugarRecord.findAll(LongestOpenTime.class);
        if (activity.isWifi) {
            // Without a value from the server the defaults are shown.
            if (activity.longestOpenTime != null) {
                activity.updatingSwitch = true;
                // On the Wi-Fi screen the switch follows the device's Wi-Fi state, not the stored
                // setting's use flag.
                activity.wifiSwitch.setChecked(activity.device.isWifiOpen());
                activity.updatingSwitch = false;
                activity.showWifiMaxOnTime(activity.longestOpenTime.getLot());
            } else {
                // Only the label changes here; longestOpenTime stays null.
                activity.wifiMaxTimeText.setText("30" + activity.getString(R.string.capital_min));
            }
        } else {
            if (activity.longestOpenTime != null) {
                activity.updatingSwitch = true;
                activity.maxOnSwitch.setChecked(activity.longestOpenTime.isUse());
                activity.updatingSwitch = false;
                activity.showMaxOnTime(activity.longestOpenTime.getLot());
            } else {
                // The non-Wi-Fi default is written as hours and minutes text, 00:15.
                activity.maxOnTimeText.setText("00:15");
            }
        }
    }

    @Override
    public void onFailure(THResult result) {

    }

    @Override
    public void onFailure(String statusCode) {

    }
}
