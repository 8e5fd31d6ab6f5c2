/*
 * Carries a sensor-setting response back to the linkage detail screen for one condition. On
 * success the response body is turned into a string and parsed as a SensorSettingBody. Its
 * sensitivity value is then passed, with the activity and the condition, to onSensitivityLoaded.
 * Failure callbacks do nothing.
 */
package com.lanrimex.android.main.detail.linkage;

import com.lanrimex.android.api.ApiCallback;
import com.lanrimex.android.model.THResult;
import com.lanrimex.android.model.linkage.LinkageCondition;
import com.lanrimex.android.model.linkage.SensorSettingBody;
import com.lanrimex.android.util.JsonUtils;

class SensorSettingCallback implements ApiCallback<THResult> {
    final LinkageCondition condition;
    final LinkageDetailActivity activity;

    SensorSettingCallback(LinkageDetailActivity linkageDetailActivity, LinkageCondition linkageCondition) {
        activity = linkageDetailActivity;
        condition = linkageCondition;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onFailure(String message) {

    }

    @Override
    public void onFailure(THResult result) {

    }

    @Override
    public void onSuccess(THResult result) {
        LinkageDetailActivity.onSensitivityLoaded(activity, condition, JsonUtils.fromJson(result.getBody().toString(), SensorSettingBody.class).getSensorSetting().getSenstivity());
    }
}
