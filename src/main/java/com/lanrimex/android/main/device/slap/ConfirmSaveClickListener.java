/*
 * Positive-button handler of the confirm-modify alert. It copies the trimmed text from the
 * preference dialog's EditText into the EditTextPreference, has the settings activity apply that
 * preference, and then closes the preference dialog.
 */
package com.lanrimex.android.main.device.slap;

import android.content.DialogInterface;

class ConfirmSaveClickListener implements android.content.DialogInterface.OnClickListener {
    final EditButtonClickListener holder;
    ConfirmSaveClickListener(EditButtonClickListener editButtonClickListener) {
        this.holder = editButtonClickListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The text is trimmed, so leading and trailing spaces never reach the stored value.
        holder.owner.preference.setText(holder.text.getText().toString().trim());
        holder.owner.activity.applyPreference(holder.owner.preference);
        holder.dialog.dismiss();
    }
}
