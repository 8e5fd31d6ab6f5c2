/*
 * Asks WifiManager in the background to switch Wi-Fi on or off for WifiSwitchController, reverting
 * the box first and locking it if the request is accepted.
 */
package com.lanrimex.android.main.device.slap;

import android.os.AsyncTask;

import com.lanrimex.android.R;

class WifiToggleTask extends AsyncTask<Void, Void, Boolean> {
    final WifiSwitchController owner;
    final boolean enable;
    WifiToggleTask(WifiSwitchController owner, boolean enable) {
        super();
        this.owner = owner;
        this.enable = enable;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return owner.wifiManager.setWifiEnabled(enable);
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before the background work, so the box shows the old state until a
        // state change re-enables and sets it.
        WifiSwitchController.callSetCheckedSilently(owner, !enable);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if(result!=null && result) {
            owner.checkBox.setEnabled(false);
        } else {
            owner.statusText.setText(R.string.wifi_error);
        }
        owner.idle = false;
    }
}
