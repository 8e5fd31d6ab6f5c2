/*
 * Builds JSON request bodies for device operations and posts each one to a fixed endpoint through
 * a new ApiClient, passing the caller's callback along unchanged. Every method starts with a root
 * object holding accessToken and nests its own fields under a single key: mostly "device",
 * otherwise "command", "countDown" or the "devices" array. No state is shared between calls beyond
 * the Context from ApiBase, so the methods can be called in any order. They differ mainly in
 * endpoint, in the ApiClient constructor and post overload they use, and in result type, which is
 * CountdownResult for setCountdown and THResult everywhere else. An exception thrown while
 * building or posting is printed and swallowed, and the catch blocks do not call the callback.
 */
package com.lanrimex.android.api;

import android.content.Context;

import com.lanrimex.android.model.THResult;
import com.lanrimex.android.model.device.CountdownResult;
import com.lanrimex.android.model.device.Device;

import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceApi extends ApiBase {
    /**
     * GET_DEVICE_URL is shared by getDevice and getDeviceInfo, and OPERATION_URL by both
     * operateDevice overloads; each of the other constants is used by exactly one method.
     */
    public static final String CLEAR_ALL_ALARM_URL = "https://api.example/api/V1/device/clearAllAlarm";
    public static final String CLEAR_SMOKE_ALARM_URL = "https://api.example/api/V1/device/clearSmokeAlarm";
    public static final String COUNTDOWN_SET_URL = "https://api.example/api/V1/countDown/set";
    public static final String DELETE_URL = "https://api.example/api/V1/device/delete";
    public static final String GET_DEVICES_URL = "https://api.example/api/V1/device/getDevices";
    public static final String GET_DEVICE_URL = "https://api.example/api/V1/device/getDevice";
    public static final String GET_SLAVES_URL = "https://api.example/api/V1/device/getSlaves";
    public static final String OPERATION_URL = "https://api.example/api/V1/operation/device";
    public static final String PAIR_STATE_URL = "https://api.example/api/V1/device/isPairState";
    public static final String PRODUCT_NO_BY_MAC_URL = "https://api.example/api/V1/device/getProductNoByMac";
    public static final String REGISTER_URL = "https://api.example/api/V1/device/register";
    public static final String SEND_PAIR_ORDER_URL = "https://api.example/api/V1/device/sendPairOrder";
    public static final String SMOKE_ALARM_STATUS_URL = "https://api.example/api/V1/device/smokeAlarmIsAlarm";
    public static final String SORT_URL = "https://api.example/api/V1/device/sort";
    public static final String UPDATE_IMAGE_URL = "https://api.example/api/V1/device/updateImage";
    public static final String UPDATE_NAME_URL = "https://api.example/api/V1/device/updateName";

    public DeviceApi(Context context) {
        super(context);
    }

    /**
     * showProgress only chooses whether the progress bar shows; the request body is the same
     * either way.
     */
    public void getDevices(boolean showProgress, String accessToken, ApiCallback<THResult> completion) {
        // The body carries only the token, with no nested object, and showProgress goes to the
        // ApiClient constructor rather than to post.
        try {
            JSONObject root = new JSONObject();
            root.put("accessToken", accessToken);
            new ApiClient(this.context, showProgress).post(GET_DEVICES_URL, root, completion);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same endpoint as getDeviceInfo, but showError is passed through to post.
     */
    public void getDevice(String accessToken, String deviceNo, boolean showError, ApiCallback<THResult> completion) {
        try {
            JSONObject root = new JSONObject();
            root.put("accessToken", accessToken);
            JSONObject device = new JSONObject();
            device.put("deviceNo", deviceNo);
            root.put("device", device);
            // This uses the post overload whose third argument is showError, on a client built
            // from the Context alone; getDeviceInfo posts the same body without that argument.
            new ApiClient(this.context).post(GET_DEVICE_URL, root, showError, completion);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void registerDevice(String accessToken, String productNo, ApiCallback<THResult> completion) {
        try {
            JSONObject root = new JSONObject();
            root.put("accessToken", accessToken);

            JSONObject device = new JSONObject();
            device.put("productNo", productNo);
            // The zone is the phone's default time zone ID, such as "Asia/Tokyo", read at the
            // moment of the call, so registering after the user changes zone sends the new ID.
            device.put("zone", TimeZone.getDefault().getID());

            root.put("device", device);

            // The client is built with false as its second argument, as in getProductNoByMac,
            // isPairState and sendPairOrder.
            new ApiClient(this.context, false).post(REGISTER_URL, root, completion);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateImage(String accessToken, String deviceNo, String imageNo, String isCustom, String base64, ApiCallback<THResult> completion) {
        try {
            JSONObject root = new JSONObject();
            root.put("accessToken", accessToken);

            JSONObject device = new JSONObject();
            device.put("deviceNo", deviceNo);
            // imageNo is sent under the key subType, and isCustom goes out as the caller's string
            // rather than a JSON boolean.
            device.put("subType", imageNo);
            device.put("isCustomImage", isCustom);
            // The image data sits inline in the JSON body, so its length directly sets the size of
            // the request.
            device.put("customImageBase64", base64);

            root.put("device", device);

            new ApiClient(this.context).post(UPDATE_IMAGE_URL, root, completion);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteDevice(String accessToken, String deviceNo, ApiCallback<THResult> completion) {
        try {
            JSONObject root = new JSONObject();
            root.put("accessToken", accessToken);

            JSONObject device = new JSONObject();
            // A body holding only deviceNo under device is also built by getDeviceInfo,
            // sendPairOrder, isSmokeAlarm, clearSmokeAlarm and clearAllAlarm; those methods differ
            // only in endpoint and client flags.
            device.put("deviceNo", deviceNo);

            root.put("device", device);

            new ApiClient(this.context).post(DELETE_URL, root, completion);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getDeviceInfo(String accessToken, String deviceNo, ApiCallback<THResult> completion) {
        try {
            JSONObject root = new JSONObject();
            root.put("accessToken", accessToken);

            JSONObject device = new JSONObject();
            device.put("deviceNo", deviceNo);

            root.put("device", device);

            new ApiClient(this.context).post(GET_DEVICE_URL, root, completion);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getProductNoByMac(String accessToken, String mac, ApiCallback<THResult> completion) {
        try {
            JSONObject root = new JSONObject();
            root.put("accessToken", accessToken);

            JSONObject device = new JSONObject();
            // The lookup key is the MAC string rather than a deviceNo.
            device.put("mac", mac);

            root.put("device", device);

            // This is the only method here that names THResult.class explicitly and uses the
            // five-argument post with false, on a client that was also built with false.
            new ApiClient(this.context, false).post(PRODUCT_NO_BY_MAC_URL, root, THResult.class, false, completion);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getSlaves(String accessToken, String groupId, ApiCallback<THResult> completion) {
        try {
            JSONObject root = new JSONObject();
            root.put("accessToken", accessToken);

            JSONObject device = new JSONObject();
            // The groupId argument is sent under the key deviceNo, so the server receives it in
            // the same field that other methods use for a device number.
            device.put("deviceNo", groupId);

            root.put("device", device);

            new ApiClient(this.context).post(GET_SLAVES_URL, root, completion);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void isPairState(String accessToken, String deviceNo, ApiCallback<THResult> completion) {
        try {
            JSONObject root = new JSONObject();
            root.put("accessToken", accessToken);

            JSONObject device = new JSONObject();
            // The deviceNo argument is sent under resourceNo, unlike every other device body in
            // this class.
            device.put("resourceNo", deviceNo);

            root.put("device", device);

            new ApiClient(this.context, false).post(PAIR_STATE_URL, root, completion);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendPairOrder(String accessToken, String deviceNo, ApiCallback<THResult> completion) {
        try {
            JSONObject root = new JSONObject();
            root.put("accessToken", accessToken);

            JSONObject device = new JSONObject();
            device.put("deviceNo", deviceNo);

            root.put("device", device);

            new ApiClient(this.context, false).post(SEND_PAIR_ORDER_URL, root, completion);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void isSmokeAlarm(String accessToken, String deviceNo, ApiCallback<THResult> completion) {
        try {
            JSONObject root = new JSONObject();
            root.put("accessToken", accessToken);

            JSONObject device = new JSONObject();
            device.put("deviceNo", deviceNo);

            root.put("device", device);

            new ApiClient(this.context).post(SMOKE_ALARM_STATUS_URL, root, completion);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearSmokeAlarm(String accessToken, String deviceNo, ApiCallback<THResult> completion) {
        try {
            JSONObject root = new JSONObject();
            root.put("accessToken", accessToken);

            JSONObject device = new JSONObject();
            device.put("deviceNo", deviceNo);

            root.put("device", device);

            new ApiClient(this.context).post(CLEAR_SMOKE_ALARM_URL, root, completion);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void operateDevice(String accessToken, String deviceNo, String action, String key, String value, ApiCallback<THResult> completion) {
        try {
            JSONObject root = new JSONObject();
            root.put("accessToken", accessToken);

            JSONObject command = new JSONObject();
            // All four command fields are caller-supplied strings placed under command instead of
            // device, and no check is made on action, key or value.
            command.put("deviceNo", deviceNo);
            command.put("action", action);
            command.put("key", key);
            command.put("value", value);

            root.put("command", command);

            new ApiClient(this.context).post(OPERATION_URL, root, completion);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same body as operateDevice, with showError passed through to post.
     */
    public void operateDevice(String accessToken, String deviceNo, String action, String key, String value, boolean showError, ApiCallback<THResult> completion) {
        try {
            JSONObject root = new JSONObject();
            root.put("accessToken", accessToken);

            JSONObject command = new JSONObject();
            command.put("deviceNo", deviceNo);
            command.put("action", action);
            command.put("key", key);
            command.put("value", value);

            root.put("command", command);

            // Only this post call, which passes showError, differs from the other operateDevice
            // overload.
            new ApiClient(this.context).post(OPERATION_URL, root, showError, completion);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCountdown(String accessToken, String action, String type, String typeNo, long time, ApiCallback<CountdownResult> completion) {
        try {
            JSONObject root = new JSONObject();
            root.put("accessToken", accessToken);

            JSONObject countDown = new JSONObject();
            // type and typeNo are passed through as given.
            countDown.put("type", type);
            countDown.put("typeNo", typeNo);
            // key and value are fixed at "0" and isUse at "1", so callers cannot change them.
            countDown.put("key", "0");
            countDown.put("action", action);
            countDown.put("value", "0");
            // The delay is sent as a decimal string with no unit conversion; for example, 3600L
            // goes out as "3600".
            countDown.put("delayTime", String.valueOf(time));
            countDown.put("isUse", "1");

            root.put("countDown", countDown);

            // The class-taking post overload is used here so that the reply is handled as
            // CountdownResult instead of THResult.
            new ApiClient(this.context).post(COUNTDOWN_SET_URL, root, CountdownResult.class, completion);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateName(String accessToken, String deviceNo, String name, ApiCallback<THResult> completion) {
        try {
            JSONObject root = new JSONObject();
            root.put("accessToken", accessToken);

            JSONObject device = new JSONObject();
            device.put("deviceNo", deviceNo);
            // The new name travels in the same device object as the deviceNo it applies to.
            device.put("name", name);

            root.put("device", device);

            new ApiClient(this.context).post(UPDATE_NAME_URL, root, completion);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearAllAlarm(String accessToken, String deviceNo, ApiCallback<THResult> completion) {
        try {
            JSONObject root = new JSONObject();
            root.put("accessToken", accessToken);

            JSONObject device = new JSONObject();
            device.put("deviceNo", deviceNo);

            root.put("device", device);

            new ApiClient(this.context).post(CLEAR_ALL_ALARM_URL, root, completion);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The order of the whole list is sent in one request, and a null list or a null element throws
     * inside the try, so nothing is posted.
     */
    public void sortDevices(String accessToken, List<Device> devices, ApiCallback<THResult> completion) {
        try {
            JSONObject root = new JSONObject();
            root.put("accessToken", accessToken);

            JSONArray deviceArray = new JSONArray();
            for (int i = 0; i < devices.size(); i++) {
                Device device = devices.get(i);
                JSONObject deviceObj = new JSONObject();
                deviceObj.put("deviceNo", device.getDeviceNo());
                // Each device's position in the list becomes its orderNo as a string, so [A, B, C]
                // is sent as A "0", B "1", C "2"; an empty list sends an empty devices array.
                deviceObj.put("orderNo", String.valueOf(i));
                deviceArray.put(deviceObj);
            }

            root.put("devices", deviceArray);

            new ApiClient(this.context).post(SORT_URL, root, completion);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
