/*
 * Builds request bodies for the group endpoints and posts each through a new ApiClient, passing
 * the caller's callback straight through. Every body carries accessToken at the top level.
 * getGroupInfos sends nothing else, sortGroups adds a "groups" array, operateGroup adds a
 * "command" object, and the rest add a "group" object. The single-group updates build that object
 * with the private post helper, and device lists become items through groupItems. Only
 * getGroupInfos lets the caller turn the progress bar off. When building a body throws, the stack
 * trace is printed and nothing is posted, so the callback is not called, not even onStart.
 */
package com.lanrimex.android.api;

import android.content.Context;

import com.lanrimex.android.model.THResult;
import com.lanrimex.android.model.device.Device;
import com.lanrimex.android.model.group.DeviceGroup;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds the JSON bodies for group endpoints, accessToken at the top level and the payload under
 * "group" (or "command" / "groups"), and posts them through ApiClient.
 */
public class GroupApi extends ApiBase {
    public static final String GET_GROUPS_URL = "https://api.example/api/V1/group/getGroups";
    public static final String SORT_URL = "https://api.example/api/V1/group/sort";
    public static final String OPERATION_URL = "https://api.example/api/V1/operation/group";
    public static final String ADD_URL = "https://api.example/api/V1/group/add";
    public static final String DELETE_URL = "https://api.example/api/V1/group/delete";
    public static final String UPDATE_IMAGE_URL = "https://api.example/api/V1/group/updateImage";
    public static final String UPDATE_NAME_URL = "https://api.example/api/V1/group/updateName";
    public static final String UPDATE_ITEMS_URL = "https://api.example/api/V1/group/updateItems";

    public GroupApi(Context context) {
        super(context);
    }

    public void getGroupInfos(boolean showProgress, String accessToken, ApiCallback<THResult> completion) {
        try {
            JSONObject root = new JSONObject();
            root.put("accessToken", accessToken);
            // Uses the THResult overload, so the callback receives the reply's "result" parsed as
            // a plain THResult.
            new ApiClient(this.context, showProgress).post(GET_GROUPS_URL, root, completion);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * orderNo is the list position, as in DeviceApi.sortDevices.
     */
    public void sortGroups(String accessToken, List<DeviceGroup> groups, ApiCallback<THResult> completion) {
        try {
            JSONObject root = new JSONObject();
            root.put("accessToken", accessToken);
            JSONArray groupArray = new JSONArray();
            // Example: groups [A, B, C] are sent with orderNo "0", "1" and "2", as strings rather
            // than numbers. The list order is the only ordering the server gets.
            for (int i = 0; i < groups.size(); i++) {
                JSONObject groupObj = new JSONObject();
                groupObj.put("groupNo", groups.get(i).getGroupNo());
                groupObj.put("orderNo", String.valueOf(i));
                groupArray.put(groupObj);
            }
            root.put("groups", groupArray);
            new ApiClient(this.context).post(SORT_URL, root, completion);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void operateGroup(String accessToken, String groupNo, String action, String key, String value, ApiCallback<THResult> completion) {
        try {
            JSONObject root = new JSONObject();
            root.put("accessToken", accessToken);
            JSONObject command = new JSONObject();
            command.put("groupNo", groupNo);
            command.put("action", action);
            command.put("key", key);
            // The four strings go under "command" as given. org.json removes a key whose value is
            // put as null, so a null key or value is left out of the body.
            command.put("value", value);
            root.put("command", command);
            new ApiClient(this.context).post(OPERATION_URL, root, completion);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addGroup(String accessToken, String type, String name, String mode, String isCustomImage, String base64,
                         List<Device> devices, ApiCallback<THResult> completion) {
        try {
            JSONObject root = new JSONObject();
            root.put("accessToken", accessToken);
            JSONObject group = new JSONObject();
            group.put("type", type);
            group.put("name", name);
            group.put("mode", mode);
            // isCustomImage travels as a string, and a null base64 leaves customImageBase64 out of
            // "group".
            group.put("isCustomImage", isCustomImage);
            group.put("customImageBase64", base64);
            // groupItems catches its own exceptions, so a null device list still posts, with an
            // empty groupItems array.
            group.put("groupItems", groupItems(devices));
            root.put("group", group);
            new ApiClient(this.context).post(ADD_URL, root, completion);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteGroup(String accessToken, String groupNo, ApiCallback<THResult> completion) {
        // Null names make the helper send a "group" object holding only groupNo.
        post(DELETE_URL, accessToken, groupNo, null, null, completion);
    }

    public void updateGroupImage(String accessToken, String groupNo, String type, String isCustomImage, String base64,
                                 ApiCallback<THResult> completion) {
        // The names and values arrays pair by index: names[0] "type" takes values[0] type,
        // names[1] takes values[1], and so on.
        post(UPDATE_IMAGE_URL, accessToken, groupNo, new String[]{"type", "isCustomImage", "customImageBase64"},
                new Object[]{type, isCustomImage, base64}, completion);
    }

    public void updateGroupName(String accessToken, String groupNo, String name, ApiCallback<THResult> completion) {
        post(UPDATE_NAME_URL, accessToken, groupNo, new String[]{"name"}, new Object[]{name}, completion);
    }

    public void updateGroupItems(String accessToken, String groupNo, List<Device> devices, ApiCallback<THResult> completion) {
        // The JSONArray from groupItems becomes the value of "groupItems", nested inside "group".
        post(UPDATE_ITEMS_URL, accessToken, groupNo, new String[]{"groupItems"}, new Object[]{groupItems(devices)}, completion);
    }

    /**
     * Posts {"accessToken":..,"group":{"groupNo":..,<names>:<values>}}.
     */
    private void post(String url, String accessToken, String groupNo, String[] names, Object[] values, ApiCallback<THResult> completion) {
        try {
            JSONObject root = new JSONObject();
            root.put("accessToken", accessToken);
            JSONObject group = new JSONObject();
            group.put("groupNo", groupNo);
            // The null check on names lets deleteGroup reuse the helper. values must have at least
            // as many entries as names, or the lookup throws and nothing is posted.
            for (int i = 0; names != null && i < names.length; i++) {
                group.put(names[i], values[i]);
            }
            root.put("group", group);
            new ApiClient(this.context).post(url, root, completion);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each device as a group item of type "R".
     */
    private static JSONArray groupItems(List<Device> devices) {
        JSONArray items = new JSONArray();
        try {
            // A null list or null device throws inside the try. The array built so far is still
            // returned, and for a null list it is empty.
            for (Device device : devices) {
                JSONObject item = new JSONObject();
                // Every item has the fixed type "R" and the device number as typeNo, so device
                // "D1" becomes {"type":"R","typeNo":"D1"}.
                item.put("type", "R");
                item.put("typeNo", device.getDeviceNo());
                items.put(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }
}
