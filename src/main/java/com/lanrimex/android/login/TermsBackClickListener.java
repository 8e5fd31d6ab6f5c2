/*
 * Back-button listener for the terms screen: a click simply finishes TermServerActivity.
 */
package com.lanrimex.android.login;

import android.view.View;

class TermsBackClickListener implements View.OnClickListener {
    final TermServerActivity termsActivity;

    TermsBackClickListener(TermServerActivity activity) {
        this.termsActivity = activity;
    }

    @Override
    public void onClick(View view) {
        termsActivity.finish();
    }

}
