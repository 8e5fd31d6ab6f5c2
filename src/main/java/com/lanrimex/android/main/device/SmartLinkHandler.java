/*
 * Turns message 1 from SmartLinkPollTask into a call to onPollTick on this handler's thread; other
 * messages only reach the base Handler.
 */
package com.lanrimex.android.main.device;

import android.os.Handler;
import android.os.Message;

class SmartLinkHandler extends Handler {

    final SmartLinkActivity activity;

    SmartLinkHandler(SmartLinkActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            activity.onPollTick();
        }
        super.handleMessage(msg);
    }

}
