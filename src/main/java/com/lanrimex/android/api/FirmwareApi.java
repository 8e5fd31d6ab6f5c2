/*
 * Sends firmware requests for one device, each with the body {accessToken, firmware: {deviceNo}},
 * posted through a new ApiClient. The three methods differ only in endpoint, result type and
 * client flags: getUpgradeInfo and checkUpgrade parse the reply as FirmwareResult, while
 * upgradeFirmware takes a THResult callback. Exceptions are printed and swallowed without calling
 * the callback.
 */
package com.lanrimex.android.api;

import android.content.Context;

import com.lanrimex.android.model.THResult;
import com.lanrimex.android.model.firmware.FirmwareResult;

import org.json.JSONObject;

public class FirmwareApi extends ApiBase {
    public static final String CHECK_UPGRADE_INFO_URL = "https://api.example/api/V1/firmware/checkUpgradeInfo";
    public static final String GET_UPGRADE_INFO_URL = "https://api.example/api/V1/firmware/getUpgradeInfo";
    public static final String UPGRADE_INFO_URL = "https://api.example/api/V1/firmware/upgradeInfo";

    public FirmwareApi(Context context) {
        super(context);
    }

    public void getUpgradeInfo(String accessToken, String deviceNo, ApiCallback<FirmwareResult> callback) {
        try {
            JSONObject root = new JSONObject();
            root.put("accessToken", accessToken);

            JSONObject firmwareObj = new JSONObject();
            firmwareObj.put("deviceNo", deviceNo);

            root.put("firmware", firmwareObj);

            new ApiClient(this.context).post(GET_UPGRADE_INFO_URL, root, FirmwareResult.class, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void upgradeFirmware(String accessToken, String deviceNo, ApiCallback<THResult> callback) {
        try {
            JSONObject root = new JSONObject();
            root.put("accessToken", accessToken);

            JSONObject firmwareObj = new JSONObject();
            firmwareObj.put("deviceNo", deviceNo);

            root.put("firmware", firmwareObj);

            // This posts to UPGRADE_INFO_URL, not GET_UPGRADE_INFO_URL; the two constant names
            // differ only by the GET_ prefix.
            new ApiClient(this.context).post(UPGRADE_INFO_URL, root, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void checkUpgrade(String accessToken, String deviceNo, ApiCallback<FirmwareResult> callback) {
        try {
            JSONObject root = new JSONObject();
            root.put("accessToken", accessToken);

            JSONObject firmwareObj = new JSONObject();
            firmwareObj.put("deviceNo", deviceNo);

            root.put("firmware", firmwareObj);

            // checkUpgrade alone builds its client with false and uses the five-argument post with
            // false, whereas getUpgradeInfo sends the same body with the one-argument constructor.
            new ApiClient(this.context, false).post(CHECK_UPGRADE_INFO_URL, root, FirmwareResult.class, false, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
