/*
 * Hides the adapter's progress bar on the UI thread once an OfflineCheckTask fires. If no bar
 * exists, it first creates one through DialogHelper so the visibility check never sees null.
 */
package com.lanrimex.android.main.device;

import android.view.View;

import com.lanrimex.android.util.DialogHelper;

class LoadingViewRunnable implements Runnable {

    final OfflineCheckTask owner;

    LoadingViewRunnable(OfflineCheckTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.owner.owner.progressBar == null) {
            owner.owner.owner.progressBar = DialogHelper.getProgressBar(owner.owner.owner.context);
        }
        if (owner.owner.owner.progressBar.getVisibility() == View.VISIBLE) {
            owner.owner.owner.progressBar.setVisibility(View.GONE);
        }
    }

}
