package com.lanrimex.android.main.device.slap;

/**
 * A background session on the module link, paused while sendAtCommand waits for a reply. No
 * screen opens one, so APWifiActivity's field stays null.
 */
public class CommandSession {
    /**
     * All three methods do nothing, so they may be called in any order or repeatedly.
     */
    public void pause() {
    }

    public void resume() {
    }

    public void close() {
    }
}
