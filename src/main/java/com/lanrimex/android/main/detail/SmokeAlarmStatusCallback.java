/*
 * Applies a polled smoke alarm status to SmokeAlarmActivity by reading device.isAlarm from the
 * response. "1" switches the screen into alarm mode and sets resetPending, alarmOn and the
 * device's alarm state. "0" clears resetPending and the device's alarm state. Any other value, or
 * a parse failure, changes nothing except marking the activity changed, which happens first on
 * every success.
 */
package com.lanrimex.android.main.detail;

import android.view.View;

import com.lanrimex.android.R;
import com.lanrimex.android.api.ApiCallback;
import com.lanrimex.android.model.THResult;

import org.json.JSONException;
import org.json.JSONObject;

class SmokeAlarmStatusCallback implements ApiCallback<THResult> {

    final SmokeAlarmActivity activity;

    SmokeAlarmStatusCallback(SmokeAlarmActivity activity){
        this.activity = activity;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(THResult body) {
        activity.changed = true;
        try {
            JSONObject response = new JSONObject(body.getBody().toString());
            JSONObject deviceObject = response.getJSONObject("device");
            String isAlarm = deviceObject.getString("isAlarm");
            // This runs again on every poll that still reports "1", including calling stopAlarm
            // and restarting the animation.
            if (isAlarm.equals("1")) {
                activity.stopAlarm();
                activity.alarmIcon.setVisibility(View.VISIBLE);
                activity.testButton.setText(activity.getString(R.string.smoke_alarm_btn));
                if (activity.alarmAnimation.isRunning()) {
                    activity.alarmAnimation.stop();
                }
                activity.alarmAnimation.start();
                activity.resetPending = true;
                activity.alarmOn = true;
                activity.device.setSmokeAlarmState(true);
            }else if(isAlarm.equals("0")){
                activity.resetPending = false;
                activity.device.setSmokeAlarmState(false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(THResult body) {

    }

    @Override
    public void onFailure(String err) {

    }
}
