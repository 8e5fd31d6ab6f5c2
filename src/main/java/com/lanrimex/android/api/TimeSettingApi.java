/*
 * Manages the timer schedules of a product on the remote service: creating, editing, listing,
 * enabling or disabling, and deleting them. Each method places the access token at the top of a
 * JSON body, nests its fields under a timeSetting object, and posts it through a new ApiClient to
 * a fixed endpoint. Add and update copy the same TimerSetting fields, and update also adds
 * timeSettingNo to name the record. The other calls identify a record by timeSettingNo, or a
 * product by type and typeNo. Build or post failures are printed, and the callback is not called
 * from these methods.
 */
package com.lanrimex.android.api;

import android.content.Context;

import com.lanrimex.android.model.THResult;
import com.lanrimex.android.model.device.TimerSetting;
import com.lanrimex.android.model.device.TimerSettingResult;

import org.json.JSONObject;

public class TimeSettingApi extends ApiBase {

    public TimeSettingApi(Context context) {
        super(context);
    }

    /**
     * 根据token和一条timeSetting就可以为产品增加一条定时设置
     */
    public void addTimeSetting(String token, TimerSetting timerSetting, ApiCallback<THResult> callback){
        try {
            JSONObject param = new JSONObject();
            param.put("accessToken", token);

            // Not every wire key matches its getter name: getOffset goes out as precision and
            // getIsUseSunTime as isUseSuntime. The same holds for the second slot, where
            // getOffset1 becomes precision1.
            JSONObject settingDetail = new JSONObject();
            settingDetail.put("type", timerSetting.getType());
            settingDetail.put("typeNo", timerSetting.getTypeNo());
            settingDetail.put("trigger", timerSetting.getTrigger());
            // If a getter returns a null object, JSONObject.put removes the key instead of storing
            // null, so that field is absent from the request.
            settingDetail.put("latitude", timerSetting.getLatitude());
            settingDetail.put("longitude",  timerSetting.getLongitude());
            settingDetail.put("zone", timerSetting.getZone());
            settingDetail.put("key", timerSetting.getKey());
            settingDetail.put("action", timerSetting.getAction());
            settingDetail.put("value", timerSetting.getValue());
            settingDetail.put("isUseSuntime", timerSetting.getIsUseSunTime());
            settingDetail.put("precision", timerSetting.getOffset());
            settingDetail.put("showTime", timerSetting.getShowTime());
            settingDetail.put("isActionUse", timerSetting.getIsActionUse());
            // The keys with the 1 suffix form a second set of key, action, value, sun-time flag,
            // offset, display time and action flag, mirroring the unsuffixed first set. Both sets
            // are put into the body on every call.
            settingDetail.put("key1", timerSetting.getKey1());
            settingDetail.put("action1", timerSetting.getAction1());
            settingDetail.put("value1", timerSetting.getValue1());
            settingDetail.put("isUseSuntime1", timerSetting.getIsUseSunTime1());
            settingDetail.put("precision1", timerSetting.getOffset1());
            settingDetail.put("showTime1", timerSetting.getShowTime1());
            settingDetail.put("isActionUse1", timerSetting.getIsActionUse1());
            // isUse is copied in whatever form the TimerSetting holds it, unlike
            // updateTimeSettingState, which turns a boolean into the strings 1 and 0.
            settingDetail.put("isUse", timerSetting.getIsUse());
            param.put("timeSetting", settingDetail);

            new ApiClient(context).post(addUrl,param, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static final String addUrl = "https://api.plugservice.example/api/V1/timeSetting/add";

    /**
     * 根据token和一条timeSetting就可以为修改已存在的定时设置。
     */
    public void updateTimeSetting(String token, TimerSetting timerSetting, ApiCallback<THResult> callback){
        try {
            JSONObject param = new JSONObject();
            param.put("accessToken", token);

            JSONObject settingDetail = new JSONObject();
            // timeSettingNo is the only field that separates this body from the add body; it names
            // the stored record being edited.
            settingDetail.put("timeSettingNo", timerSetting.getTimerSettingNo());
            settingDetail.put("type", timerSetting.getType());
            settingDetail.put("typeNo", timerSetting.getTypeNo());
            settingDetail.put("trigger", timerSetting.getTrigger());
            settingDetail.put("latitude", timerSetting.getLatitude());
            settingDetail.put("longitude", timerSetting.getLongitude());
            settingDetail.put("zone", timerSetting.getZone());
            settingDetail.put("key", timerSetting.getKey());
            settingDetail.put("action", timerSetting.getAction());
            settingDetail.put("value", timerSetting.getValue());
            settingDetail.put("isUseSuntime", timerSetting.getIsUseSunTime());
            settingDetail.put("precision", timerSetting.getOffset());
            settingDetail.put("showTime", timerSetting.getShowTime());
            settingDetail.put("isActionUse", timerSetting.getIsActionUse());
            settingDetail.put("key1", timerSetting.getKey1());
            settingDetail.put("action1", timerSetting.getAction1());
            settingDetail.put("value1", timerSetting.getValue1());
            settingDetail.put("isUseSuntime1", timerSetting.getIsUseSunTime1());
            settingDetail.put("precision1", timerSetting.getOffset1());
            settingDetail.put("showTime1", timerSetting.getShowTime1());
            settingDetail.put("isActionUse1", timerSetting.getIsActionUse1());
            settingDetail.put("isUse", timerSetting.getIsUse());
            // Any field added to the addTimeSetting body must also be added here to keep the two
            // bodies in step.
            param.put("timeSetting", settingDetail);

            new ApiClient(context).post(updateUrl,param, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static final String updateUrl = "https://api.plugservice.example/api/V1/timeSetting/update";

    /**
     * 根据token,产品的type和typeNo，得到相应的定时设置列表。
     */
    public void getTimeSettings(String token, String type, String typeNo,  ApiCallback<TimerSettingResult> callback){
        try {
            JSONObject param = new JSONObject();
            param.put("accessToken", token);

            JSONObject settingDetail = new JSONObject();
            settingDetail.put("type", type);
            settingDetail.put("typeNo", typeNo);
            param.put("timeSetting", settingDetail);

            // Passing TimerSettingResult.class matches the callback's type, unlike the other calls
            // here, which use the overload without a result class.
            new ApiClient(context).post(getTimeSettingsUrl,param, TimerSettingResult.class, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static final String getTimeSettingsUrl = "https://api.plugservice.example/api/V1/timeSetting/getTimeSettings";

    /**
     * 根据token和timeSettingNo修改定时设置的状态，只支持停用和启用切换
     */
    public void updateTimeSettingState(String token, String tsn, boolean isUse, ApiCallback<THResult> callback) {
        try {
            JSONObject param = new JSONObject();
            param.put("accessToken", token);

            JSONObject settingDetail = new JSONObject();
            settingDetail.put("timeSettingNo", tsn);
            // The boolean is mapped to strings: true sends isUse 1 and false sends isUse 0. Only
            // timeSettingNo and isUse go into this body; no schedule fields are included.
            if(isUse){
                settingDetail.put("isUse", "1");
            }else{
                settingDetail.put("isUse", "0");
            }
            param.put("timeSetting", settingDetail);

            new ApiClient(context).post(updateStateUrl,param, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static final String updateStateUrl = "https://api.plugservice.example/api/V1/timeSetting/updateState";


    /**
     * token 和 timeSettingNo 就可以指定删除对应的定时设置
     */
    public void deleteTimeSetting(String token, String timeSettingNo,  ApiCallback<THResult> callback){
        try {
            JSONObject param = new JSONObject();
            param.put("accessToken", token);

            JSONObject settingDetail = new JSONObject();
            // Deletion is addressed by timeSettingNo alone; type and typeNo are not sent.
            settingDetail.put("timeSettingNo", timeSettingNo);
            param.put("timeSetting", settingDetail);

            new ApiClient(context).post(deleteUrl,param, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static final String deleteUrl = "https://api.plugservice.example/api/V1/timeSetting/delete";
}
