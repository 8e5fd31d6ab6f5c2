/*
 * Dispatches messages on the looper it is given, which MyApplication sets to the main looper, and
 * maps each what code to one MyApplication broadcast or state method.
 */
package com.lanrimex.android.application;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.net.InetAddress;

class UiMessageHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The bundle keys reuse MyApplication action strings and must match what the senders put
        // in; a missing boolean reads as false.
        Bundle bundle = msg.getData();
        switch (msg.what) {
            case MyApplication.WHAT_CONNECTION_STATE:
                outerApp.onConnectionStateChanged(bundle.getBoolean(MyApplication.ACTION_UPDATE_UI));
                break;
            case MyApplication.WHAT_OFFLINE:
                outerApp.sendOfflineBroadcast();
                break;
            case MyApplication.WHAT_REFRESH:
                outerApp.sendRefreshBroadcast();
                break;
            case MyApplication.WHAT_TCP_MESSAGE:
                outerApp.sendTcpBroadcast(bundle.getString(MyApplication.ACTION_UPDATE_DEVICES_TCP));
                break;
            case MyApplication.WHAT_UDP:
                // Expects the address as a Serializable InetAddress under ACTION_ADDRESS and the
                // text under ACTION_UPDATE_DEVICES_UDP.
                outerApp.sendUdpBroadcast((InetAddress) bundle.getSerializable(MyApplication.ACTION_ADDRESS), bundle.getString(MyApplication.ACTION_UPDATE_DEVICES_UDP));
                break;
            // Unknown codes are ignored.
            default:
                break;
        }
    }
    UiMessageHandler(MyApplication mya, Looper ml) {
        super(ml);
        outerApp = mya;
    }

    final MyApplication outerApp;
}
