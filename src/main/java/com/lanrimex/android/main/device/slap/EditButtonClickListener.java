/*
 * Puts a confirmation step in front of the OK button of an EditTextPreference dialog. A click
 * shows a yes/no alert, and ConfirmSaveClickListener and CancelClickListener read this object's
 * EditText and dialog fields to save or discard the edit.
 */
package com.lanrimex.android.main.device.slap;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.lanrimex.android.R;

class EditButtonClickListener implements View.OnClickListener {
    final EditPreferenceClickListener owner;
    final EditText text;
    final Dialog dialog;

    EditButtonClickListener(EditPreferenceClickListener editPreferenceClickListener, EditText edit, Dialog dialog) {
        this.owner = editPreferenceClickListener;
        this.text = edit;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The preference dialog stays open while the alert is up; only the alert's two handlers
        // close it.
        new AlertDialog.Builder(owner.activity)
                .setTitle(R.string.warning)
                .setMessage(R.string.confirm_modify)
                .setPositiveButton(R.string.yes, new ConfirmSaveClickListener(this))
                .setNegativeButton(R.string.no, new CancelClickListener(this))
                .create()
                .show();
    }
}
