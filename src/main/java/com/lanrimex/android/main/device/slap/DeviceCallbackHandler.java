/*
 * Receives DeviceSession callbacks for APWifiActivity and writes the results into the activity's
 * shared fields. Responses are appended under the buffer's lock, and one waiting thread is woken.
 * onEnabled either unlocks the screen, or counts a retry and posts MSG_CONNECT_TIMEOUT to
 * timeoutHandler. The remaining four callbacks only log.
 */
package com.lanrimex.android.main.device.slap;

/**
 * Passes the module's answers to APWifiActivity: responses into its responseBuffer (where
 * sendAtCommand waits for them), command mode entered or failed into its state and messages.
 */
class DeviceCallbackHandler implements DeviceCallback {
    final APWifiActivity activity;

    DeviceCallbackHandler(APWifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        // The buffer's monitor must be held to call notify; trim strips leading and trailing
        // whitespace, including CR and LF.
        synchronized (activity.responseBuffer) {
            activity.responseBuffer.append(response.trim());
            // notify wakes only one thread waiting on the buffer.
            activity.responseBuffer.notify();
        }
    }

    @Override
    public void onEnabled(boolean enabled) {
        if (enabled) {
            activity.modulePending = true;
            activity.backPressEnabled = true;
            activity.updateButtons(true);
            activity.setProgressBarIndeterminateVisibility(false);
        } else {
            // Counted before the message is posted, so the timeout handler already sees the new
            // count.
            activity.retryCount++;
            activity.timeoutHandler.sendEmptyMessage(APWifiActivity.MSG_CONNECT_TIMEOUT);
        }
    }

    @Override
    public void onStateChanged(boolean newState) {
        activity.log("state " + newState);
    }

    @Override
    public void onProtocolChanged(boolean enabled, NetworkProtocol newProtocol) {
        activity.log("protocol " + enabled);
    }

    @Override
    public void onInfo(String info) {
        activity.log("info " + info);
    }

    @Override
    public void onConnected(boolean connected) {
        activity.log("connected " + connected);
    }

    @Override
    public void onRunning(boolean running) {
        activity.log("running " + running);
    }
}
