package com.lanrimex.android.main.device.slap;

/**
 * A delay after which onTimeout is called.
 */
abstract class DelayTimer {
    /**
     * In milliseconds and fixed at construction. Nothing here schedules it.
     */
    final long delayMillis;

    DelayTimer(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    public abstract void onTimeout();
}
