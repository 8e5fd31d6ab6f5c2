/*
 * Receives broadcasts but does nothing with them: onReceive has an empty body.
 */
package com.lanrimex.android.main.detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ShortcutReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
