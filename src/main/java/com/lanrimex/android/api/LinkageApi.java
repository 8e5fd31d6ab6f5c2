/*
 * Builds request bodies for the linkage and sensor-setting endpoints and posts each through a new
 * ApiClient. Every body has accessToken at the top level plus one payload. That payload is a
 * "linkage" object for add, state, name, delete and full update, a "linkages" array for sort, or a
 * "sensorSetting" object for the sensor query. getLinkages and addLinkage pass a result class, so
 * their callbacks get LinkagesResult or LinkageResult, while the other methods use THResult. Only
 * getLinkages lets the caller turn the progress bar off. When building a body throws, the stack
 * trace is printed and the callback is never called.
 */
package com.lanrimex.android.api;

import android.content.Context;

import com.lanrimex.android.model.THResult;
import com.lanrimex.android.model.linkage.Linkage;
import com.lanrimex.android.model.linkage.LinkageCondition;
import com.lanrimex.android.model.linkage.LinkageExecute;
import com.lanrimex.android.model.linkage.LinkageResult;
import com.lanrimex.android.model.linkage.LinkagesResult;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds the JSON bodies for linkage endpoints, each with accessToken at the top level and the
 * payload under a named object, and posts them through ApiClient.
 */
public class LinkageApi extends ApiBase {
    public static final String GET_LINKAGES_URL = "https://api.example/api/V1/linkage/getLinkages";
    public static final String ADD_URL = "https://api.example/api/V1/linkage/add";
    public static final String UPDATE_URL = "https://api.example/api/V1/linkage/update";
    public static final String UPDATE_NAME_URL = "https://api.example/api/V1/linkage/updateName";
    public static final String UPDATE_STATE_URL = "https://api.example/api/V1/linkage/updateState";
    public static final String DELETE_URL = "https://api.example/api/V1/linkage/delete";
    public static final String SORT_URL = "https://api.example/api/V1/linkage/sort";
    public static final String SENSOR_SETTING_URL = "https://api.example/api/V1/sensorSetting/get";

    public LinkageApi(Context context) {
        super(context);
    }

    public void getLinkages(String accessToken, boolean showProgress, ApiCallback<LinkagesResult> completion) {
        try {
            JSONObject root = new JSONObject();
            root.put("accessToken", accessToken);
            // Passing LinkagesResult.class makes ApiClient parse the reply's "result" into that
            // type, and its isSuccess chooses between onSuccess and onFailure.
            new ApiClient(this.context, showProgress).post(GET_LINKAGES_URL, root, LinkagesResult.class, completion);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addLinkage(String accessToken, String name, String type, String remark, ApiCallback<LinkageResult> completion) {
        try {
            JSONObject root = new JSONObject();
            root.put("accessToken", accessToken);

            JSONObject linkage = new JSONObject();
            // No linkageNo is sent for a new linkage. A null name, type or remark is left out,
            // because org.json drops keys put with null.
            linkage.put("name", name);
            linkage.put("type", type);
            linkage.put("remark", remark);

            root.put("linkage", linkage);

            new ApiClient(this.context).post(ADD_URL, root, LinkageResult.class, completion);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setLinkageUse(String accessToken, String linkageNo, boolean isUse, ApiCallback<THResult> completion) {
        try {
            JSONObject root = new JSONObject();
            root.put("accessToken", accessToken);

            JSONObject linkage = new JSONObject();
            linkage.put("linkageNo", linkageNo);
            // The flag travels as the string "1" or "0", not as a JSON boolean.
            linkage.put("isUse", isUse ? "1" : "0");

            root.put("linkage", linkage);

            new ApiClient(this.context).post(UPDATE_STATE_URL, root, completion);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * orderNo is the list position as a string, as in DeviceApi.sortDevices.
     */
    public void sortLinkages(String accessToken, List<Linkage> linkages, ApiCallback<THResult> completion) {
        try {
            JSONObject root = new JSONObject();
            root.put("accessToken", accessToken);

            JSONArray linkageArray = new JSONArray();
            // Example: linkages [X, Y] go out with orderNo "0" and "1", numbered by list position.
            for (int i = 0; i < linkages.size(); i++) {
                JSONObject linkageObj = new JSONObject();
                linkageObj.put("linkageNo", linkages.get(i).getLinkageNo());
                linkageObj.put("orderNo", String.valueOf(i));
                linkageArray.put(linkageObj);
            }

            root.put("linkages", linkageArray);

            new ApiClient(this.context).post(SORT_URL, root, completion);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateLinkageName(String accessToken, String linkageNo, String name, ApiCallback<THResult> completion) {
        try {
            JSONObject root = new JSONObject();
            root.put("accessToken", accessToken);

            JSONObject linkage = new JSONObject();
            // Only linkageNo and the new name are sent, so the other linkage fields are not part
            // of this request.
            linkage.put("linkageNo", linkageNo);
            linkage.put("name", name);

            root.put("linkage", linkage);

            new ApiClient(this.context).post(UPDATE_NAME_URL, root, completion);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteLinkage(String accessToken, String linkageNo, ApiCallback<THResult> completion) {
        try {
            JSONObject root = new JSONObject();
            root.put("accessToken", accessToken);

            JSONObject linkage = new JSONObject();
            // linkageNo alone identifies the linkage to delete.
            linkage.put("linkageNo", linkageNo);

            root.put("linkage", linkage);

            new ApiClient(this.context).post(DELETE_URL, root, completion);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the whole condition and execute lists; the server replaces the linkage's old ones.
     */
    public void updateLinkage(String accessToken, String linkageNo, List<LinkageCondition> conditions,
                              List<LinkageExecute> executes, ApiCallback<THResult> completion) {
        try {
            JSONObject root = new JSONObject();
            root.put("accessToken", accessToken);

            // A null conditions or executes list throws in its loop inside the try, so nothing is
            // posted and the callback is not called.
            JSONArray conditionArray = new JSONArray();
            for (LinkageCondition c : conditions) {
                JSONObject obj = new JSONObject();
                obj.put("type", c.getType());
                obj.put("deviceNo", c.getDeviceNo());
                obj.put("relationType", c.getRelationType());
                obj.put("isStartup", c.getIsStartup());
                obj.put("key", c.getKey());
                obj.put("startTime", c.getStartTime());
                obj.put("endTime", c.getEndTime());
                // Here orderNo is copied from each condition as stored, unlike sortLinkages, which
                // numbers by list position.
                obj.put("orderNo", c.getOrderNo());
                conditionArray.put(obj);
            }

            JSONArray executeArray = new JSONArray();
            // Each execute copies its seven fields the same way. Any getter that returns null
            // drops its key from that entry.
            for (LinkageExecute e : executes) {
                JSONObject obj = new JSONObject();
                obj.put("type", e.getType());
                obj.put("typeNo", e.getTypeNo());
                obj.put("key", e.getKey());
                obj.put("action", e.getAction());
                obj.put("value", e.getValue());
                obj.put("delayTime", e.getDelayTime());
                obj.put("orderNo", e.getOrderNo());
                executeArray.put(obj);
            }

            JSONObject linkage = new JSONObject();
            // Both arrays are put even when empty, so an empty list is sent as [] rather than
            // omitted.
            linkage.put("linkageNo", linkageNo);
            linkage.put("linkageConditions", conditionArray);
            linkage.put("linkageExecutes", executeArray);

            root.put("linkage", linkage);

            new ApiClient(this.context).post(UPDATE_URL, root, completion);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getSensorSetting(String accessToken, String deviceNo, ApiCallback<THResult> completion) {
        try {
            JSONObject root = new JSONObject();
            root.put("accessToken", accessToken);

            JSONObject sensorSetting = new JSONObject();
            // Only the device number goes under "sensorSetting", and the reply reaches the
            // callback as a plain THResult.
            sensorSetting.put("deviceNo", deviceNo);

            root.put("sensorSetting", sensorSetting);

            new ApiClient(this.context).post(SENSOR_SETTING_URL, root, completion);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
