/*
 * Timer that, when its delay ends, starts a background task sending the version query for its
 * owning VersionCheck.
 */
package com.lanrimex.android.main.device.slap;

class DelayedTask extends DelayTimer {

    final VersionCheck owner;

    DelayedTask(VersionCheck owner, long delayMillis) {
        super(delayMillis);
        this.owner = owner;
    }

    @Override
    public void onTimeout() {
        new WifiScanTask(this).execute();
    }

}
