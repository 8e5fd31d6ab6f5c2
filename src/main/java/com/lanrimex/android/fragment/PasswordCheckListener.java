/*
 * Delete button of the password dialog: compares the typed password with the stored one, then
 * opens either a final delete confirmation or an incorrect-password message.
 */
package com.lanrimex.android.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.lanrimex.android.R;
import com.lanrimex.android.util.PreferenceStore;
import com.lanrimex.android.widget.GothamEditText;

class PasswordCheckListener implements DialogInterface.OnClickListener {
    final UserInfoFragment fragment;
    final GothamEditText passwordInput;

    PasswordCheckListener(UserInfoFragment userInfoFragment, GothamEditText gothamEditText) {
        this.fragment = userInfoFragment;
        this.passwordInput = gothamEditText;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.fragment.activity);
        // A match shows a titled dialog with Delete and Cancel buttons. A mismatch shows only OK
        // and no title, so retrying means reopening the password dialog.
        if (PreferenceStore.getPassword(this.fragment.activity).equals(this.passwordInput.getText().toString())) {
            builder.setTitle(R.string.delete_account_confirm_title);
            builder.setMessage(R.string.delete_account_confirm_message);
            builder.setPositiveButton(R.string.button_delete, new ConfirmDeleteListener(this));
            builder.setNegativeButton(R.string.cancel, new CancelDeleteListener(this));
        } else {
            builder.setMessage(R.string.incorrect_password);
            builder.setPositiveButton(R.string.ok, new PasswordErrorOkListener(this));
        }
        AlertDialog dialog = builder.create();
        dialog.show();
        // The platform title and divider views are looked up by resource name only after show()
        // has built them. Either may be absent, hence the null checks, and each one found is
        // coloured black.
        TextView textView = (TextView) dialog.findViewById(dialog.getContext().getResources().getIdentifier("android:id/alertTitle", null, null));
        if (textView != null) {
            textView.setTextColor(this.fragment.getResources().getColor(R.color.black));
        }
        View divider = dialog.findViewById(dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null));
        if (divider != null) {
            divider.setBackgroundColor(this.fragment.getResources().getColor(R.color.black));
        }
    }
}
