/*
 * Handles the result of the device registration request that ReconnectCallback starts. On success
 * it saves the returned device locally and restarts the app at MainActivity as a fresh task. On
 * either of the two server codes it checks for, it shows that code's message and does the same. On
 * any other THResult failure it keeps the user on this screen and saves the typed SSID with an
 * empty string in place of the password. All UI work goes through the activity of the
 * ReconnectCallback that created it.
 */
package com.lanrimex.android.main.device.slap;

import android.content.Intent;
import android.widget.Toast;

import com.lanrimex.android.R;
import com.lanrimex.android.api.ApiCallback;
import com.lanrimex.android.main.MainActivity;
import com.lanrimex.android.model.THResult;
import com.lanrimex.android.model.device.DeviceItemBody;
import com.lanrimex.android.util.JsonUtils;
import com.lanrimex.android.util.PreferenceStore;

class AddDeviceCallback implements ApiCallback<THResult> {

    /**
     * The ReconnectCallback that created this callback; its activity field is the screen that
     * every step here acts on.
     */
    final ReconnectCallback holder;
    AddDeviceCallback(ReconnectCallback reconnectCallback) {
        this.holder = reconnectCallback;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(THResult thResult) {
        if (holder.activity.registeringDialog != null) {
            holder.activity.registeringDialog.dismiss();
        }
        // The body is parsed again from its string form into DeviceItemBody, and the device it
        // carries is saved before this screen is finished.
        DeviceItemBody body = JsonUtils.fromJson(thResult.getBody().toString(), DeviceItemBody.class);
        body.getDevice().save();
        Toast.makeText(holder.activity, R.string.add_success, Toast.LENGTH_SHORT).show();
        // 跳转到首页
        Intent intent = new Intent(holder.activity, MainActivity.class);
        // NEW_TASK with CLEAR_TASK discards the current back stack, so MainActivity becomes the
        // only screen and Back cannot return to this flow.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        holder.activity.startActivity(intent);
        holder.activity.finish();
    }

    @Override
    public void onFailure(THResult response) {
        // finishRegistration runs first on every THResult failure, whatever the code.
        holder.activity.finishRegistration();
        if (response.getCode().equals("10020")) {
            Toast.makeText(holder.activity, R.string.ERROR_CODE_10020, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(holder.activity, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            holder.activity.startActivity(intent);
            holder.activity.finish();
        } else if(response.getCode().equals("10021")) {
            Toast.makeText(holder.activity, R.string.ERROR_CODE_10021, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(holder.activity, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            holder.activity.startActivity(intent);
            holder.activity.finish();
        }else{
            // Codes other than the two above do not navigate away; the SSID is stored with an
            // empty password string.
            PreferenceStore.saveSmartLinkWifi(holder.activity, holder.activity.ssidView
                            .getText().toString(),
                    "");
        }
    }

    @Override
    public void onFailure(String message) {
        // A message-only failure just ends the registration step, with no toast and no navigation.
        holder.activity.finishRegistration();
    }
}
