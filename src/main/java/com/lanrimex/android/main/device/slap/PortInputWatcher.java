/*
 * Enables the positive button of the port dialog only while the input holds a whole number from 0
 * to 65535. The same check runs in beforeTextChanged and onTextChanged, and both read the
 * EditText's full text, not the change arguments; afterTextChanged does nothing.
 * PortPreferenceClickListener creates one of these per click and installs it on the EditText.
 */
package com.lanrimex.android.main.device.slap;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

class PortInputWatcher implements TextWatcher {
    final PortPreferenceClickListener listener;
    private EditText input;
    private AlertDialog dialog;
    PortInputWatcher(PortPreferenceClickListener portPreferenceClickListener, EditText input, AlertDialog dialog) {
        this.listener = portPreferenceClickListener;
        this.input = input;
        this.dialog = dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        try {
            // Integer.valueOf throws for empty text, a lone sign or digits beyond int range, and
            // the catch below disables the button for each of them.
            int port = Integer.valueOf(input.getText().toString());
            // 0xFFFF is 65535; for example 8080 enables the button, while 70000 or -1 parse but
            // fail this range check and disable it.
            if (port >= 0 && port <= 0xFFFF) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
            } else {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
            }
        } catch (Exception e) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            // onTextChanged is called after the edit, so this read sees the new text.
            int port = Integer.valueOf(input.getText().toString());
            if (port >= 0 && port <= 0xFFFF) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
            } else {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
            }
        } catch (Exception e) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
