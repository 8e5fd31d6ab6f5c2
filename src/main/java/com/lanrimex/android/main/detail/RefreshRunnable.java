/*
 * When run, shows the rename dialog of the activity held by the given owner.
 */
package com.lanrimex.android.main.detail;

class RefreshRunnable implements java.lang.Runnable {
    final RefreshOwner owner;

    RefreshRunnable(final RefreshOwner owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.showRenameDialog();
    }
}
