/*
 * Handles a tap on a language row, whose tag must hold its Integer position. Tapping the selected
 * row does nothing. Any other row asks for confirmation, with that language's name filled into the
 * message, and RestartAppListener applies the choice.
 */
package com.lanrimex.android.fragment;

import android.view.View;

import com.lanrimex.android.R;
import com.lanrimex.android.util.DialogHelper;

class LanguageItemClickListener implements View.OnClickListener {
    final LanguageAdapter adapter;

    LanguageItemClickListener(LanguageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        int position = ((Integer) view.getTag()).intValue();
        if (position != this.adapter.selectedIndex) {
            DialogHelper.showConfirmMessage(this.adapter.context, String.format(this.adapter.context.getString(R.string.set_language_message), new Object[]{this.adapter.languages[position]}), new RestartAppListener(this, position));
        }
    }
}
