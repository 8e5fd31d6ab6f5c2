package com.lanrimex.android.main.detail;

import com.lanrimex.android.model.THResult;

/**
 * Reports the outcome of toggling a timer switch.
 */
class TimerSwitchCallback implements com.lanrimex.android.api.ApiCallback<THResult> {
    final boolean val$checked;
    final TimerSettingAdapter this$0;
    final android.widget.Switch val$switchView;

    TimerSwitchCallback(TimerSettingAdapter timerSettingAdapter, android.widget.Switch switchR, boolean z) {
        this.this$0 = timerSettingAdapter;
        this.val$switchView = switchR;
        this.val$checked = z;
    }

    @Override
    public void onSuccess(THResult tHResult) {
    }

    @Override
    public void onFailure(THResult tHResult) {
        // When the server rejects the change, the switch returns to its previous state
        // (val$checked ^ true is the same as !val$checked), with the change listener held off so
        // no second request goes out. A string failure leaves the switch as the user set it.
        this$0.checkChangeEnabled = false;
        this.val$switchView.setChecked(val$checked ^ true);
        this$0.checkChangeEnabled = true;
    }

    @Override
    public void onFailure(String str) {
    }

    @Override
    public void onStart() {
    }
}
