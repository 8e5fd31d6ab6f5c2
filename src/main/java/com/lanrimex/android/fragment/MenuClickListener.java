/*
 * Opens the menu fragment in the menu frame when the edit button is clicked.
 */
package com.lanrimex.android.fragment;

import android.view.View;

import com.lanrimex.android.R;
import com.lanrimex.android.main.MainActivity;

class MenuClickListener implements View.OnClickListener {

    final MessageFragment fragment;

    MenuClickListener(MessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The cast requires the fragment to be hosted by MainActivity; any other host throws
        // ClassCastException on click.
        MainActivity activity = (MainActivity) fragment.activity;
        activity.showFragment(activity.getMenuFragment(), R.id.menu_frame);
    }
}
