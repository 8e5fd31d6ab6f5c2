package com.lanrimex.android.fragment;

import android.view.View;

import com.lanrimex.android.R;
import com.lanrimex.android.util.DialogHelper;

class LanguageItemClickListener implements View.OnClickListener {
    final LanguageFragment fragment;

    LanguageItemClickListener(LanguageFragment languageFragment) {
        this.fragment = languageFragment;
    }

    @Override
    public void onClick(View view) {
        int intValue = ((Integer) view.getTag()).intValue();
        if (intValue != this.fragment.selectedIndex) {
            DialogHelper.showConfirmMessage(this.fragment.context, String.format(this.fragment.context.getString(R.string.set_language_message), new Object[]{this.fragment.languages[intValue]}), new RestartAppListener(this, intValue));
        }
    }
}
