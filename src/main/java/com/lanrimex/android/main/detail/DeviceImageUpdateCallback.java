/*
 * Applies the result of a device image update to the detail screen. It marks the activity changed,
 * reads device.customImageURL from the response, then branches on the activity's status. With a
 * bitmap and status "1", the custom image is applied. Otherwise, status "2" switches the device to
 * the icon for the chosen subType and status "0" switches it to the default socket icon. In that
 * branch the image view is reloaded, the stored record is rewritten and a toast is shown.
 */
package com.lanrimex.android.main.detail;

import android.widget.Toast;

import com.lanrimex.android.R;
import com.lanrimex.android.api.ApiCallback;
import com.lanrimex.android.model.THResult;
import com.lanrimex.android.util.DeviceIcons;

import org.json.JSONException;
import org.json.JSONObject;

class DeviceImageUpdateCallback implements ApiCallback<THResult> {

    final DeviceDetailActivity activity;

    DeviceImageUpdateCallback(DeviceDetailActivity activity){
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(THResult body) {
        activity.changed = true;
        // Starts as an empty string, so a missing or unparsable URL still reaches the
        // image-loading code below.
        String customImageURL = "";
        try{
            JSONObject response = new JSONObject(body.getBody().toString());
            JSONObject deviceObject = response.getJSONObject("device");
            customImageURL = deviceObject.getString("customImageURL").trim();
        }catch (JSONException e){
            e.printStackTrace();
        }
        // Status "1" takes this branch only when a bitmap is present. Status "1" without a bitmap
        // falls to the else branch, where neither inner case changes the device, but it is still
        // reloaded, saved and confirmed with a toast.
        if(activity.bitmap != null && activity.status.equals("1")){
            activity.onCustomImageUpdated(customImageURL);
            com.lanrimex.android.util.AppUtils.applyCustomImage(activity, activity.bitmap, customImageURL);
        }else{
            if(activity.status.equals("2")){
                activity.device.setIsCustomImage("2");
                activity.device.setCustomImageURL("");
                activity.device.setSubType(activity.subType);
                // state is the icon passed as the last argument to loadDeviceImage below.
                activity.state = DeviceIcons.getDeviceIcon(activity.subType);
            }else if(activity.status.equals("0")){
                activity.device.setIsCustomImage("0");
                activity.device.setCustomImageURL("");
                activity.state = DeviceIcons.getSocketIcon(activity.device.getProductModel());
            }
            final boolean isCustomImage = activity.device.isCustomImage();
            com.lanrimex.android.util.AppUtils.loadDeviceImage(isCustomImage, customImageURL, activity, activity.leftImage, activity.state);
            // Uses the same delete-by-number-then-save order that DeviceNameUpdateCallback uses to
            // rewrite the stored device.
            activity.device.deleteDeviceByDeviceNo();
            activity.device.save();
            Toast.makeText(activity, R.string.update_image_successfully, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(THResult body) {

    }

    @Override
    public void onFailure(String err) {

    }
}
