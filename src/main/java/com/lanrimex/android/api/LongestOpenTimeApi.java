/*
 * Reads and writes the longest-open-time setting of one target on the remote service. Both methods
 * put the access token and a nested longestOpenTime object holding type and typeNo into one JSON
 * body, then post it through a new ApiClient to a fixed endpoint. The setter also adds lot and
 * isUse. Any exception while building or posting is printed, and the callback is not called from
 * here.
 */
package com.lanrimex.android.api;

import android.content.Context;

import com.lanrimex.android.model.THResult;

import org.json.JSONObject;

public class LongestOpenTimeApi extends ApiBase {

    public LongestOpenTimeApi(Context context) {
        super(context);
    }

    /**
     * 根据token,目标的type和typeNo获取该目标的最长开启时间
     */
    public void getLongestOpenTime(String token, String type, String typeNo, ApiCallback<THResult> callback) {
        try {
            JSONObject param = new JSONObject();
            param.put("accessToken", token);

            JSONObject settingDetail = new JSONObject();
            settingDetail.put("type", type );
            settingDetail.put("typeNo", typeNo);
            param.put("longestOpenTime", settingDetail);

            new ApiClient(context).post(getUrl, param,  callback );
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    public static final String getUrl = "https://api.plugservice.example/api/V1/longestOpenTime/get";

    /**
     * 根据token,目标的type和typeNo设置该目标的最长开启时间
     */
    public void setLongestOpenTime(String token, String type, String typeNo, String lot, String isUse, ApiCallback<THResult> callback) {
        try {
            JSONObject param = new JSONObject();
            param.put("accessToken", token);

            JSONObject settingDetail = new JSONObject();
            settingDetail.put("type", type );
            settingDetail.put("typeNo", typeNo);
            // lot and isUse are sent exactly as the strings given, with no range or format check
            // in this method.
            settingDetail.put("lot", lot);
            settingDetail.put("isUse", isUse);
            param.put("longestOpenTime", settingDetail);

            new ApiClient(context).post(setUrl, param,  callback );
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    public static final String setUrl = "https://api.plugservice.example/api/V1/longestOpenTime/set";
}
