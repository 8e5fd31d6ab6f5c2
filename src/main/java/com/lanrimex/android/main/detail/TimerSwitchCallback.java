package com.lanrimex.android.main.detail;

import com.lanrimex.android.model.THResult;

/**
 * Reports the outcome of toggling a timer switch.
 */
class TimerSwitchCallback implements com.lanrimex.android.api.ApiCallback<THResult> {
    final boolean checked;
    final TimerSettingAdapter adapter;
    final android.widget.Switch switchView;

    TimerSwitchCallback(TimerSettingAdapter adapter, android.widget.Switch switchView, boolean checked) {
        this.adapter = adapter;
        this.switchView = switchView;
        this.checked = checked;
    }

    @Override
    public void onSuccess(THResult result) {
    }

    @Override
    public void onFailure(THResult result) {
        // When the server rejects the change, the switch returns to its previous state, with the
        // change listener held off so no second request goes out. A string failure leaves the switch as the user set it.
        adapter.checkChangeEnabled = false;
        switchView.setChecked(!checked);
        adapter.checkChangeEnabled = true;
    }

    @Override
    public void onFailure(String err) {
    }

    @Override
    public void onStart() {
    }
}
