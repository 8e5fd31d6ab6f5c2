/*
 * Background task that sends the AT+VER command, ended by CR LF, through the activity's command
 * sender, off the main thread.
 */
package com.lanrimex.android.main.device.slap;

import android.os.AsyncTask;

class WifiScanTask extends AsyncTask<String, Integer, Integer> {

    final DelayedTask owner;

    WifiScanTask(DelayedTask owner) {
        this.owner = owner;
    }

    @Override
    protected Integer doInBackground(String... params) {
        // owner.owner is the VersionCheck that created the DelayedTask, whose activity holds the
        // sender.
        owner.owner.activity.commandSender.send("AT+VER\r\n");
        return 1;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (result == 1) {
        }
    }

}
