/*
 * Converts three Wi-Fi system broadcasts into calls on its WifiSwitchController: radio state
 * changes go to callApplyState, and supplicant and network changes both go to
 * callShowDetailedState as a NetworkInfo.DetailedState. Any other action is ignored.
 */
package com.lanrimex.android.main.device.slap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Passes the radio, supplicant and network state changes to its WifiSwitchController.
 */
class WifiStateReceiver extends BroadcastReceiver {
    final WifiSwitchController controller;

    WifiStateReceiver(WifiSwitchController controller) {
        this.controller = controller;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
            // If the intent has no state extra, the controller gets WIFI_STATE_UNKNOWN.
            WifiSwitchController.callApplyState(controller, intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN));
        } else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
            SupplicantState state = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
            // The supplicant state is mapped to a DetailedState so both kinds of change reach the
            // same controller method.
            WifiSwitchController.callShowDetailedState(controller, WifiInfo.getDetailedStateOf(state));
        } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
            NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            // Network changes carry a NetworkInfo, and only its detailed state is passed on.
            WifiSwitchController.callShowDetailedState(controller, info.getDetailedState());
        }
    }
}
