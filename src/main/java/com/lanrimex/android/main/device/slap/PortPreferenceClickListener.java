package com.lanrimex.android.main.device.slap;

import android.app.AlertDialog;
import android.preference.Preference;
import android.widget.EditText;

class PortPreferenceClickListener implements android.preference.Preference.OnPreferenceClickListener {
    SmartLinkAPSettingActivity activity;

    PortPreferenceClickListener(SmartLinkAPSettingActivity smartLinkAPSettingActivity) {
        this.activity = smartLinkAPSettingActivity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        EditText input = activity.portPreference.getEditText();
        AlertDialog dialog = (AlertDialog) activity.portPreference.getDialog();
        // Each click adds another watcher to the same EditText, and all of them drive the same OK
        // button.
        input.addTextChangedListener(new PortInputWatcher(this, input, dialog));

        // Returning false keeps the preference's default click handling.
        return false;
    }
}
