/*
 * Confirms a language change: saves the mode, marks the row selected, applies the locale, then
 * relaunches the activity and ends the process.
 */
package com.lanrimex.android.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.lanrimex.android.util.LanguageManager;

class RestartAppListener implements DialogInterface.OnClickListener {
    final LanguageItemClickListener listener;
    final int position;

    RestartAppListener(LanguageItemClickListener languageItemClickListener, int position) {
        this.listener = languageItemClickListener;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The adapter's context must be an Activity for this cast.
        Activity activity = (Activity) this.listener.adapter.context;
        // The mode is saved before the process ends, so the new language is read on the next
        // start.
        LanguageManager.saveLanguageMode(activity, this.position);
        this.listener.adapter.setSelectedIndex(this.position);
        LanguageManager.applyLocale(activity);
        // The relaunch reuses the current activity's own intent.
        Intent intent = activity.getIntent();
        activity.finish();
        activity.startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}
