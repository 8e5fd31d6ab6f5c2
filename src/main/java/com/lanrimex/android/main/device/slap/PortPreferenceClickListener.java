/*
 * On a click of the port preference, fetches the preference's EditText and its current dialog and
 * swaps the activity's portWatcher for a new PortInputWatcher bound to that dialog.
 */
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
        // The cast succeeds only when the preference's dialog is an AlertDialog, which
        // PortInputWatcher needs for getButton.
        AlertDialog dialog = (AlertDialog) activity.portPreference.getDialog();
        // The EditText outlives each dialog, so the last click's watcher is replaced, not added to.
        input.removeTextChangedListener(activity.portWatcher);
        activity.portWatcher = new PortInputWatcher(this, input, dialog);
        input.addTextChangedListener(activity.portWatcher);

        // Returning false leaves the click unconsumed, so the preference's default handling goes
        // on.
        return false;
    }
}
