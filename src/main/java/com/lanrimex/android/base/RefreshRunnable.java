/*
 * Heartbeat task run on SocketBaseActivity's scheduler thread: each run sends #LINK# through the
 * application's socket.
 */
package com.lanrimex.android.base;

import com.lanrimex.android.application.MyApplication;

class RefreshRunnable implements Runnable {
    final SocketReceiver owner;

    RefreshRunnable(SocketReceiver owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        MyApplication app = (MyApplication) owner.activity.getApplication();
        app.sendSocketMessage("#LINK#");
    }

}
