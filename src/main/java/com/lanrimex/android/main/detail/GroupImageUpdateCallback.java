/*
 * Applies the server's answer to a group picture change to the group screen and to the local group
 * record.
 */
package com.lanrimex.android.main.detail;

import android.widget.Toast;

import com.lanrimex.android.R;
import com.lanrimex.android.api.ApiCallback;
import com.lanrimex.android.model.THResult;
import com.lanrimex.android.util.AppUtils;
import com.lanrimex.android.util.GroupIcons;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the group image upload: a picture (status "1") goes to onCustomImageUpdated, a built-in
 * icon (detailId) is stored with the group and shown.
 */
class GroupImageUpdateCallback implements ApiCallback<THResult> {

    final GroupDetailActivity activity;

    GroupImageUpdateCallback(GroupDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(THResult body) {
        // Marked as changed before parsing, so the group is handed back even if the address can't
        // be read.
        activity.changed = true;
        String customImageURL = "";
        try {
            // Reads "customImageURL" from the body's "group" object; on a JSONException the
            // address stays "" and a picture upload still goes on with it.
            customImageURL = new JSONObject(body.getBody().toString()).getJSONObject("group").getString("customImageURL").trim();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Needs both a bitmap and status "1"; anything else is treated as a built-in icon.
        if (activity.bitmap != null && activity.status.equals("1")) {
            activity.onCustomImageUpdated(customImageURL);
            AppUtils.applyCustomImage(activity, activity.bitmap, customImageURL);
        } else {
            activity.group.setIsCustomImage("0");
            activity.group.setCustomImageURL("");
            activity.group.setType(activity.detailId);
            AppUtils.loadDeviceImage(false, "", activity, activity.leftImage, GroupIcons.getGroupIcon(activity.detailId));
            // The local record is replaced: rows with this group number are deleted, then the
            // group is saved.
            activity.group.deleteGroupByGroupNo();
            activity.group.save();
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
