/*
 * On a click of an EditTextPreference, finds the OK button and EditText of the preference's dialog
 * by the ids that KeyFormatter.getResourceId returns, and sets an EditButtonClickListener on that
 * button. The button's own click handling is replaced, so OK goes through the confirmation alert.
 */
package com.lanrimex.android.main.device.slap;

import android.app.Dialog;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.widget.Button;
import android.widget.EditText;

class EditPreferenceClickListener implements android.preference.Preference.OnPreferenceClickListener {
    final SmartLinkAPSettingActivity activity;
    final EditTextPreference preference;
    EditPreferenceClickListener(SmartLinkAPSettingActivity smartLinkAPSettingActivity, EditTextPreference editTextPreference) {
        this.activity = smartLinkAPSettingActivity;
        this.preference = editTextPreference;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // getDialog returns the dialog the preference currently holds; both lookups below are made
        // in that dialog's views.
        Dialog dialog = this.preference.getDialog();

        Button okButton = dialog.findViewById(KeyFormatter.getResourceId("button1"));
        EditText text = dialog.findViewById(KeyFormatter.getResourceId("edit"));
        okButton.setOnClickListener(new EditButtonClickListener(this, text, dialog));
        // Returning false does not mark the click as consumed, so the preference's normal click
        // handling still applies.
        return false;
    }
}
