package com.lanrimex.android.main.detail;

import android.widget.Toast;

import com.lanrimex.android.R;
import com.lanrimex.android.model.THResult;

/**
 * Shows a short toast once the send request succeeds; failures and the start of the request get no
 * feedback.
 */
class DeviceDetailSendCallback implements com.lanrimex.android.api.ApiCallback<THResult> {
    final DeviceDetailActivity this$0;

    DeviceDetailSendCallback(DeviceDetailActivity deviceDetailActivity) {
        this.this$0 = deviceDetailActivity;
    }

    @Override
    public void onSuccess(THResult tHResult) {
        // The literal 0 is Toast.LENGTH_SHORT.
        Toast.makeText(this.this$0, this.this$0.getString(R.string.send_alert_success), 0).show();
    }

    @Override
    public void onFailure(THResult tHResult) {
    }

    @Override
    public void onFailure(String str) {
    }

    @Override
    public void onStart() {
    }
}
