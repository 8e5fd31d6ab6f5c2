/*
 * Handles incoming messages while MyApplication.isConnected is false: each new message text is
 * remembered in deviceData, and if no socket client is connected, it is handed with its source
 * address to sendUdpBroadcast unless it came from the phone's own Wi-Fi address. The lifecycle
 * callbacks drive MyApplication.isEnabled and pollTimer: onStarted sets the flags, calls
 * DeviceMessenger.sendThrottled and schedules TimerUpdateTask, while onError and onStopped cancel
 * the timer and clear isEnabled.
 */
package com.lanrimex.android.application;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.lanrimex.android.net.DeviceMessenger;
import com.lanrimex.android.net.UdpListener;
import com.lanrimex.android.util.AppUtils;

import java.net.InetAddress;
import java.util.Timer;

/**
 * Reacts to UDP discovery packets on the shared application state reached through
 * holder.offlineCheckThread.outer; the listener fields are set up and torn down only through its callbacks.
 */
class IpChangeListener extends UdpListener {
    final DiscoveryTask holder;

    IpChangeListener(DiscoveryTask discoveryTask) {
        this.holder = discoveryTask;
    }

    @Override
    public void onMessage(InetAddress address, String msg) {
        if (MyApplication.isConnected) {
            return;
        }
        // A message equal to the stored deviceData is a repeat and is dropped; an empty stored
        // value never matches, so the first message always gets through.
        if (!TextUtils.isEmpty(this.holder.offlineCheckThread.outer.deviceData) && this.holder.offlineCheckThread.outer.deviceData.equals(msg)) {
            return;
        }
        // deviceData is updated even when the message is not forwarded below, so a later repeat of
        // it is still dropped.
        this.holder.offlineCheckThread.outer.deviceData = msg;
        if (!(this.holder.offlineCheckThread.outer.socketClient != null && this.holder.offlineCheckThread.outer.socketClient.isConnected())) {
            // The phone's own address is looked up once and cached in localIpAddress; later packets
            // reuse it.
            if (TextUtils.isEmpty(this.holder.offlineCheckThread.outer.localIpAddress)) {
                this.holder.offlineCheckThread.outer.localIpAddress = AppUtils.intToIp(((WifiManager) this.holder.offlineCheckThread.outer.getApplicationContext().getSystemService(Context.WIFI_SERVICE))
                    .getConnectionInfo().getIpAddress());
            }
            // Skip packets that come from this phone's own address
            if (!address.toString().replace("/", "").equals(this.holder.offlineCheckThread.outer.localIpAddress)) {
                this.holder.offlineCheckThread.outer.sendUdpBroadcast(address, msg);
            }
        }
    }

    @Override
    public void onError() {
        // Same two steps as onStopped, in the other order.
        MyApplication.isEnabled = false;
        if (this.holder.offlineCheckThread.outer.pollTimer != null) {
            this.holder.offlineCheckThread.outer.pollTimer.cancel();
            this.holder.offlineCheckThread.outer.pollTimer = null;
        }
    }

    @Override
    public void onStopped() {
        if (this.holder.offlineCheckThread.outer.pollTimer != null) {
            this.holder.offlineCheckThread.outer.pollTimer.cancel();
            this.holder.offlineCheckThread.outer.pollTimer = null;
        }
        MyApplication.isEnabled = false;
    }

    @Override
    public void onStarted() {
        DeviceMessenger.lastSendTime = 0L;
        MyApplication.isEnabled = true;
        this.holder.offlineCheckThread.outer.offlineNotified = false;
        // These settings begin a fresh listening session: offlineNotified is cleared and
        // reconnecting is set before the timer starts.
        MyApplication.reconnecting = true;
        DeviceMessenger.sendThrottled(this.holder.offlineCheckThread.outer.getApplicationContext());
        // Any earlier timer is cancelled first, so only one TimerUpdateTask schedule is ever left
        // running.
        if (this.holder.offlineCheckThread.outer.pollTimer != null) {
            this.holder.offlineCheckThread.outer.pollTimer.cancel();
            this.holder.offlineCheckThread.outer.pollTimer = null;
        }
        this.holder.offlineCheckThread.outer.pollTimer = new Timer();
        // The first run comes after 2000 ms, then one every 180000 ms (3 minutes), until onError,
        // onStopped or the next onStarted cancels the timer.
        this.holder.offlineCheckThread.outer.pollTimer.schedule(new TimerUpdateTask(this), 2000L, 180000L);
    }
}
