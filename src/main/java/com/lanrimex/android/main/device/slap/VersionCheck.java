package com.lanrimex.android.main.device.slap;

/**
 * Asks the module for its firmware version after a delay (DelayedTask).
 */
class VersionCheck {
    /**
     * Null until assigned, because nothing in this class sets it.
     */
    APWifiActivity activity;
}
