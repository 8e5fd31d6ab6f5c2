/*
 * Sends account operations to the remote service: registration, login, logout, password reset and
 * change, account deletion, feedback and notification preferences. Every password and new password
 * is hashed by PasswordHasher together with the lower-cased account name, then upper-cased, before
 * it goes into the authentication object. Register and login also reverse-geocode the stored
 * latitude and longitude into a region and a country, and send these with the device's time-zone
 * ID. Login and logout attach the push token held in PreferenceStore. Each call builds one JSON
 * body and posts it through a new ApiClient.
 */
package com.lanrimex.android.api;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.lanrimex.android.model.THResult;
import com.lanrimex.android.model.message.NotificationSettingResult;
import com.lanrimex.android.util.PasswordHasher;
import com.lanrimex.android.util.PreferenceStore;

import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class UserApi extends ApiBase {

    public UserApi(Context context) {
        super(context);
    }

    /**
     * 需要用户提供注册邮箱以及注册密码进行注册
     */
    public void register(String userAccount, String password, ApiCallback<THResult> callback) {
        // The coordinates come from PreferenceStore as strings. An empty latitude skips geocoding
        // and leaves city and nation as empty strings.
        String latitude = PreferenceStore.getLatitude(context);
        String longitude = PreferenceStore.getLongitude(context);
        String city = "";
        String nation = "";
        if( !latitude.isEmpty()) {
            try {
                Geocoder geoCoder = new Geocoder(context, Locale.getDefault());
                // Only the first match is requested. A parse error in either coordinate, a
                // geocoder failure or an empty list leaves city and nation empty, and registration
                // still goes ahead.
                List<Address>  addressList = geoCoder.getFromLocation( Double.valueOf(latitude), Double.valueOf(longitude), 1 );
                if(  addressList.size() > 0 ){
                    // City is taken from the address's administrative area, such as a state or
                    // province, not from its locality. If either getter returns null, the later
                    // put drops that key from baseInfo.
                    city = addressList.get(0).getAdminArea();
                    nation = addressList.get(0).getCountryName();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        try{
            JSONObject param = new JSONObject();
            JSONObject authentication = new JSONObject();
            authentication.put("userAccount", userAccount);
            authentication.put("password", PasswordHasher.hash(userAccount.toLowerCase()+password ).toUpperCase());
            param.put("authentication", authentication);

            JSONObject baseInfo = new JSONObject();
            // The zone is the device's default time-zone ID, for example Europe/Paris, not a
            // numeric offset.
            baseInfo.put("zone", TimeZone.getDefault().getID());
            baseInfo.put("nation", nation);
            baseInfo.put("city",city);
            param.put("baseInfo", baseInfo);
            new ApiClient(context).post(registerUrl,param, callback);
        }catch ( Exception e){
            e.printStackTrace();
        }
    }
    public static final String registerUrl = "https://api.plugservice.example/api/V1/user/register";

    /**
     * 用户通过邮箱和密码进行登录
     */
    public void login(String userAccount, String password, boolean hideFailMessage, ApiCallback<THResult> callback) {
        String latitude = PreferenceStore.getLatitude(context);
        String longitude = PreferenceStore.getLongitude(context);
        String city = "";
        String nation = "";
        if( !latitude.isEmpty()) {
            try {
                Geocoder geoCoder = new Geocoder(context, Locale.getDefault());
                List<Address>  addressList = geoCoder.getFromLocation( Double.valueOf(latitude), Double.valueOf(longitude), 1 );
                if(  addressList.size() > 0 ){
                    city = addressList.get(0).getAdminArea();
                    nation = addressList.get(0).getCountryName();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            JSONObject param = new JSONObject();
            JSONObject authentication = new JSONObject();
            authentication.put("userAccount", userAccount);
            authentication.put("password", PasswordHasher.hash(userAccount.toLowerCase() + password).toUpperCase());

            param.put("authentication", authentication);
            JSONObject baseInfo = new JSONObject();
            baseInfo.put("zone", TimeZone.getDefault().getID());
            baseInfo.put("nation", nation);
            baseInfo.put("city", city);
            param.put("baseInfo", baseInfo);

            JSONObject clientToken = new JSONObject();
            // The client token object has a fixed type of 2 and version of 1, and it carries the
            // push token saved in PreferenceStore.
            clientToken.put("type","2");
            clientToken.put("version","1");
            String pushToken = PreferenceStore.getPushNotificationToken( context);
            clientToken.put("token", pushToken);
            param.put("clientToken" , clientToken);

            // hideFailMessage is passed to ApiClient together with THResult.class;
            // loginWithDefaultZone always passes true.
            new ApiClient(context).post(loginUrl, param, THResult.class, hideFailMessage, callback);
        }catch (JSONException ex){
            ex.printStackTrace();
        }
    }
    /**
     * Delegates to login with hideFailMessage set to true. The zone sent is the device default, as
     * in every login.
     */
    public void loginWithDefaultZone(String userAccount, String password, ApiCallback<THResult> callback) {
        login(userAccount, password, true, callback);
    }
    public static final String loginUrl = "https://api.plugservice.example/api/V1/user/login";

    /**
     * 注销当前用户的登录
     */
    public void logout( String accessToken, ApiCallback<THResult> callback ) {
        try {
            JSONObject param = new JSONObject();
            param.put("accessToken", accessToken);
            // Logout sends the same fixed client-token type and version as login, together with
            // the stored push token, so the object has the same form login sent.
            String pushToken = PreferenceStore.getPushNotificationToken( context);

            JSONObject clientToken = new JSONObject();
            clientToken.put("type","2");
            clientToken.put("version","1");
            clientToken.put("token", pushToken);

            param.put("clientToken" , clientToken);
            new ApiClient(context).post(logoutUrl, param, THResult.class, callback);
        }catch ( Exception e){
            e.printStackTrace();
        }
    }
    public static final String logoutUrl = "https://api.plugservice.example/api/V1/user/logout";

    /**
     * 需要用户确定希望修改密码的registered Email
     */
    public void sendResetPasswordCaptcha( String userAccount, ApiCallback<THResult> callback){
        try{
            JSONObject param = new JSONObject();
            JSONObject authentication = new JSONObject();
            // Only the account is sent. The verification code requested here is later passed to
            // resetPassword as verifyCode.
            authentication.put("userAccount",userAccount);
            param.put("authentication", authentication);

            new ApiClient(context).post(captchaForResetPwdUrl, param, callback);
        }catch( Exception e){
            e.printStackTrace();
        }
    }
    public static final String captchaForResetPwdUrl = "https://api.plugservice.example/api/V1/user/captchaForResetPwd";

    /**
     * 用户提供邮箱，邮箱验证码和想好修改的密码即可
     */
    public void resetPassword( String userAccount, String password, String verifyCode, ApiCallback<THResult> callback ){
        try{
            JSONObject param = new JSONObject();
            JSONObject authentication = new JSONObject();
            authentication.put("userAccount",userAccount);
            // The new password is hashed with the same account-plus-password formula used at
            // login, so it is in the same form that login sends.
            authentication.put("password",PasswordHasher.hash(userAccount.toLowerCase() + password).toUpperCase());
            authentication.put("verifyCode", verifyCode);
            param.put("authentication", authentication);

            new ApiClient(context).post(resetPasswordUrl, param, callback);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static final String resetPasswordUrl = "https://api.plugservice.example/api/V1/user/resetPassword";

    /**
     * 根据用户提供的邮箱，密码可以删除对应的用户
     */
    public void deleteAccount( String userAccount, String password, ApiCallback<THResult> callback){
        try{
            JSONObject param = new JSONObject();
            JSONObject authentication = new JSONObject();
            authentication.put("userAccount",userAccount);
            // Deletion requires the current password, hashed the same way as at login.
            authentication.put("password", PasswordHasher.hash(userAccount.toLowerCase() + password).toUpperCase());
            param.put("authentication", authentication);

            new ApiClient(context).post(deleteAccountUrl, param, callback);
        }catch ( Exception e){
            e.printStackTrace();
        }
    }
    public static final String deleteAccountUrl = "https://api.plugservice.example/api/V1/user/deleteAccount";

    /**
     * 根据用户提供的邮箱和原密码修改密码
     */
    public void changePassword(String userAccount, String password, String newPassword, ApiCallback<THResult> callback){
        try{
            JSONObject param = new JSONObject();
            JSONObject authentication = new JSONObject();
            authentication.put("userAccount",userAccount);
            authentication.put("password",PasswordHasher.hash(userAccount.toLowerCase()+password).toUpperCase());
            // The old and new passwords are each hashed with the account name in separate calls,
            // so the new value is in the form that later logins send.
            authentication.put("newPassword",PasswordHasher.hash(userAccount.toLowerCase()+newPassword).toUpperCase());
            param.put("authentication", authentication);

            new ApiClient(context).post(changePasswordUrl,param, callback);
        }catch (Exception e ){
            e.printStackTrace();
        }
    }
    public static final String changePasswordUrl = "https://api.plugservice.example/api/V1/user/changePassword";

    /**
     * 将这个用户的反馈信息传回服务器
     */
    public void submitFeedback(String accessToken, String feedbackInfo, ApiCallback<THResult> callback){
        try {
            JSONObject param = new JSONObject();
            JSONObject feedback = new JSONObject();
            // The feedback text goes under feedback.info exactly as given, with no length or empty
            // check here.
            feedback.put("info",feedbackInfo);
            param.put("accessToken", accessToken);
            param.put("feedback", feedback);

            new ApiClient(context).post(feedbackUrl,param, callback);
        }catch ( Exception e) {
            e.printStackTrace();
        }
    }
    public static final String feedbackUrl = "https://api.plugservice.example/api/V1/user/feedback";

    /**
     * 根据token，设置用户是否接收推送消息和邮件消息
     */
    public void setNotificationSetting(String accessToken, boolean isAppNotify, boolean isEmailNotify, ApiCallback<THResult> callback ){
        try{
            JSONObject param = new JSONObject();
            JSONObject setting = new JSONObject();
            // Booleans are sent as the strings 1 and 0, and the email flag uses the key
            // isMailNotify. For example, isEmailNotify true gives isMailNotify 1.
            if ( isAppNotify ) setting.put("isAppNotify", "1");
            else  setting.put("isAppNotify", "0");
            if ( isEmailNotify ) setting.put("isMailNotify", "1");
            else  setting.put("isMailNotify", "0");

            param.put("setting", setting);
            param.put("accessToken",accessToken);

            new ApiClient(context).post(notificationSettingUrl, param, callback);
        }catch ( Exception e ) {
            e.printStackTrace();
        }
    }
    public static final String notificationSettingUrl = "https://api.plugservice.example/api/V1/user/notificationSetting";

    /**
     * 根据token，获取用户的推送消息和邮件消息接收状态
     */
    public void getNotificationSetting( String accessToken, ApiCallback<NotificationSettingResult> callback ){
        try{
            JSONObject param = new JSONObject();
            param.put("accessToken",accessToken);
            // NotificationSettingResult.class matches the callback type, so this overload is used
            // instead of the THResult one.
            new ApiClient(context).post(getNotificationSettingUrl, param, NotificationSettingResult.class, callback);
        }catch ( Exception e ){
            e.printStackTrace();
        }
    }
    public static final String getNotificationSettingUrl = "https://api.plugservice.example/api/V1/user/GetnotificationSetting";
}
