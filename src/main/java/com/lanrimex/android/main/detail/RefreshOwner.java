package com.lanrimex.android.main.detail;

/**
 * Holds the device screen whose rename dialog a RefreshRunnable shows.
 */
class RefreshOwner {
    /**
     * A strong reference: the screen stays reachable as long as this holder is.
     */
    final DeviceDetailActivity activity;

    RefreshOwner(DeviceDetailActivity activity) {
        this.activity = activity;
    }
}
