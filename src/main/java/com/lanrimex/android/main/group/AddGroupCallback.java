/*
 * Handles the add-group API result for AddGroupActivity. Failures are only logged. On success it
 * reads group.customImageURL from the body, applies any cropped bitmap to that URL, and returns
 * RESULT_OK with the launching intent. It then finishes the activity and clears the stored icon
 * type.
 */
package com.lanrimex.android.main.group;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.lanrimex.android.R;
import com.lanrimex.android.api.ApiCallback;
import com.lanrimex.android.model.THResult;
import com.lanrimex.android.util.AppUtils;
import com.lanrimex.android.util.PreferenceStore;

import org.json.JSONException;
import org.json.JSONObject;

class AddGroupCallback implements ApiCallback<THResult> {

    final AddGroupActivity activity;

    AddGroupCallback(AddGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(THResult result) {
        Log.d(AddGroupActivity.TAG, "onFailure");
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(THResult result) {
        String customImageURL = "";

        // A malformed body or a missing key is only printed; customImageURL stays empty and the
        // success path continues.
        try {
            JSONObject responseJSON = new JSONObject(result.getBody().toString());
            JSONObject groupJSON = responseJSON.getJSONObject("group");

            customImageURL = groupJSON.getString("customImageURL").trim();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Skipped when no crop succeeded, which is the case when the group uses only a chosen
        // icon.
        if (activity.groupBitmap != null) {
            AppUtils.applyCustomImage(activity, activity.groupBitmap, customImageURL);
        }

        Intent intent = activity.getIntent();

        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
        PreferenceStore.clearGroupIconType(activity);
        Toast.makeText(activity, activity.getString(R.string.add_group_success), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailure(String httpError) {
        Log.d(AddGroupActivity.TAG, "onHttpError");
    }

}
