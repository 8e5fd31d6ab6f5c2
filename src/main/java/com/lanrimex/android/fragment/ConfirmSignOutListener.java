/*
 * Positive button of the sign-out confirmation; it calls the menu fragment's signOut, which sends
 * the logout request.
 */
package com.lanrimex.android.fragment;

import android.content.DialogInterface;

class ConfirmSignOutListener implements DialogInterface.OnClickListener {
    final LeftMenuFragment fragment;

    ConfirmSignOutListener(LeftMenuFragment leftMenuFragment) {
        this.fragment = leftMenuFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        this.fragment.signOut();
    }
}
