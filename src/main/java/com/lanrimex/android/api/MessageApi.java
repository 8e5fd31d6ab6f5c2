/*
 * Wraps the alert-message endpoints of the remote service: listing messages, deleting one or all
 * of them, and reading or updating a device's alert text. Every method puts the access token at
 * the top of a JSON body and nests its fields under alertMessage or alertMessageSetting. It then
 * posts the body through a newly created ApiClient. Exceptions while building or posting are
 * printed and swallowed, and none of these methods calls the callback itself.
 */
package com.lanrimex.android.api;

import android.content.Context;

import com.lanrimex.android.model.THResult;
import com.lanrimex.android.model.message.MessageResult;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;

public class MessageApi extends ApiBase {

    public MessageApi(Context context) {
        super(context);
    }

    /**
     * 根据token获取相应的消息列表
     */
    public void getAlertMessages(String token,boolean fromStart, ApiCallback<MessageResult> callback) {
        try {
            JSONObject param = new JSONObject();
            param.put("accessToken", token);

            JSONObject settingDetail = new JSONObject();
            // The query starts from the current moment. The pattern is formatted with the device
            // configuration's locale and forced to GMT, so the string does not depend on the
            // phone's time zone. For example, a device eight hours ahead of GMT at 10:00 local
            // sends 02:00.
            SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss", context.getResources().getConfiguration().locale);
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date nowDate = new Date();
            String nowDateString = sdf.format(nowDate);
            settingDetail.put("startTime", nowDateString);
            // The page size is fixed at 100 and is sent as a string, not a number.
            settingDetail.put("num", "100");

            param.put("alertMessage", settingDetail);
            // fromStart is passed to both the ApiClient constructor and post. MessageResult.class
            // matches the callback's MessageResult type rather than THResult.
            new ApiClient(context,fromStart).post(getAlertMessagesUrl, param, MessageResult.class, fromStart, callback );
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    public static final String getAlertMessagesUrl = "https://api.plugservice.example/api/V1/message/getAlertMessages";

    /**
     * 根据token和设备编号获取该设备的提醒信息内容
     */
    public void getAlertMessageContent(String token, String deviceNo, ApiCallback<THResult> callback) {
        try {
            JSONObject param = new JSONObject();
            param.put("accessToken", token);

            JSONObject settingDetail = new JSONObject();
            settingDetail.put("deviceNo", deviceNo);
            // Reading and updating alert text use the alertMessageSetting wrapper keyed by
            // deviceNo, while deleteAlertMessage uses alertMessage keyed by messageNo.
            param.put("alertMessageSetting", settingDetail);

            new ApiClient(context).post(getAlertMessageContentUrl, param,  callback );
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static final String deleteAlertMessageUrl = "https://api.plugservice.example/api/V1/message/deleteAlertMessage";

    /**
     * 根据token，可以删除指定的消息，通过消息编号指定删除的消息
     */
    public void deleteAlertMessage(String token, String messageNo, ApiCallback<THResult> callback) {
        try {
            JSONObject param = new JSONObject();
            param.put("accessToken", token);

            JSONObject settingDetail = new JSONObject();
            settingDetail.put("messageNo", messageNo);
            param.put("alertMessage", settingDetail);

            new ApiClient(context).post(deleteAlertMessageUrl, param,  callback );
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static final String updateAlertMessageContentUrl = "https://api.plugservice.example/api/V1/message/updateAlertMessageContent";

    /**
     * 根据token指定设备，更新该设备的提醒信息内容
     */
    public void updateAlertMessageContent(String token, String deviceNo, String content, ApiCallback<THResult> callback) {
        try {
            JSONObject param = new JSONObject();
            param.put("accessToken", token);

            JSONObject settingDetail = new JSONObject();
            settingDetail.put("deviceNo", deviceNo);
            // content is sent as given, with no length or empty check in this method.
            settingDetail.put("content", content);
            param.put("alertMessageSetting", settingDetail);

            new ApiClient(context).post(updateAlertMessageContentUrl, param,  callback );
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static final String getAlertMessageContentUrl = "https://api.plugservice.example/api/V1/message/getAlertMessageContent";

    /**
     * 根据token，清除所有消息
     */
    public void deleteAllAlertMessages(String token,  ApiCallback<THResult> callback) {
        try {
            JSONObject param = new JSONObject();
            // Only the token goes into the body; no alertMessage object is attached to this
            // request.
            param.put("accessToken", token);

            JSONObject settingDetail = new JSONObject();
            new ApiClient(context).post(deleteAllAlertMessageUrl, param,  callback );
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    public static final String deleteAllAlertMessageUrl = "https://api.plugservice.example/api/V1/message/deleteAllAlertMessage";

}
