package com.lanrimex.android.main.device.slap;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Enables the activate button once a network is chosen and, for a secured one, a password typed.
 */
class PasswordWatcher implements TextWatcher {
    final APWifiActivity activity;

    PasswordWatcher(APWifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Stays disabled until a network is chosen. Open networks need no password.
        activity.activeButton.setEnabled(activity.selectedAp != null
                && ("open,none".equals(KeyFormatter.getSecurity(activity.selectedAp.capabilities)) || s.length() != 0));
    }
}
