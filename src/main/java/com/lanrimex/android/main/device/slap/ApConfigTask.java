/*
 * Configures a module over AT commands to join the Wi-Fi network in the chosen ScanResult. On a
 * background thread it enters command mode, with one reset-and-wait retry, then sets station mode
 * and sends the formatted SSID and key. It then sends AT+Z and disconnects the phone's Wi-Fi. Each
 * failing step returns its own negative status at once. On the UI thread the status selects an
 * error message, or on success saves the network, shows a notice and schedules
 * RebootSuccessRunnable one second later; dialog id 1 is shown before the work and dismissed after
 * it.
 */
package com.lanrimex.android.main.device.slap;

import android.net.wifi.ScanResult;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.lanrimex.android.R;
import com.lanrimex.android.util.PreferenceStore;

class ApConfigTask extends AsyncTask<Void, Void, Integer> {
    /**
     * Status codes returned by doInBackground and switched on in onPostExecute: zero is success
     * and each negative value names the step that failed.
     */
    private final static int RESULT_SUCCESS = 0;
    private static final int RESULT_ENTER_CMD_FAILED = -1;
    private static final int RESULT_RESPONSE_FAILED = -2;
    private static final int RESULT_TIMEOUT = -3;
    final APWifiActivity activity;
    final ScanResult result;
    final String password;
    ApConfigTask(APWifiActivity wifiActivity, ScanResult scanResult, String wifiPwd) {
        super();
        this.activity = wifiActivity;
        this.result = scanResult;
        this.password = wifiPwd;
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        Integer resultStatus = RESULT_SUCCESS;

        // One buffer is reused for each command's reply and is emptied before each step, so its
        // content after a failed send belongs to that step alone.
        StringBuffer buf = new StringBuffer();
        // Step 1: enter to command mode
        boolean cmdResult = activity.sendAtCommand("AT+" + "\r", buf);
        if (!cmdResult) {
            // After a failed first attempt the task holds responseBuffer's monitor, closes any
            // open command session, empties the buffer and has commandSender clear command mode.
            // It then waits up to 15 seconds on the buffer; wait releases the monitor, so a thread
            // that fills the buffer and notifies on it can end the wait early.
            synchronized (activity.responseBuffer) {
                activity.logMessage("Try to enter into cmd mode again");
                activity.retryCount = 0;
                if (activity.commandSession != null) {
                    activity.commandSession.close();
                }
                activity.responseBuffer.setLength(0);
                activity.commandSender.clearCmdMode();
                try {
                    activity.responseBuffer.wait(15000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Only an empty or whitespace-only buffer counts as failure here; any text, whether
            // the wait timed out or was notified, lets the steps go on.
            if (activity.responseBuffer.toString().trim().equals("")) {
                activity.logError("Enter into cmd mode failed");
                resultStatus = RESULT_ENTER_CMD_FAILED;
                return resultStatus;
            }
        }

        Log.e("AP", "SSID: " + result.SSID);
        // Step 2: set STA mode
        buf.setLength(0);
        boolean modeResult = activity.sendAtCommand("AT+WMODE=STA" + "\r\n", buf);
        if (!modeResult) {
            String err = buf.toString();
            activity.logError("Failed: send AT+WMODE=STA");
            resultStatus = RESULT_RESPONSE_FAILED;
            // A reply of exactly +ERR is reported as RESULT_RESPONSE_FAILED; any other content,
            // including an empty buffer, becomes RESULT_TIMEOUT.
            if (!err.equals("+ERR")) resultStatus = RESULT_TIMEOUT;
            return resultStatus;
        }
        // Step 3: set Ssid
        buf.setLength(0);
        // Steps 3 and 4 follow the same pattern, with command strings that KeyFormatter builds
        // from the scan result and the typed password.
        boolean ssidResult = activity.sendAtCommand(KeyFormatter.formatSsid(result.SSID), buf);
        if (!ssidResult) {
            String err = buf.toString();
            activity.logError("Failed: send AT+WSSSID=%s");
            resultStatus = RESULT_RESPONSE_FAILED;
            if (!err.equals("+ERR")) resultStatus = RESULT_TIMEOUT;
            return resultStatus;
        }
        // Step 4: set passwords
        buf.setLength(0);
        boolean pwResult = activity.sendAtCommand(KeyFormatter.formatWifiKey(result, password), buf);
        if (!pwResult) {
            String err = buf.toString();
            activity.logError("Failed: send AT+WSKEY=%s");
            resultStatus = RESULT_RESPONSE_FAILED;
            if (!err.equals("+ERR")) resultStatus = RESULT_TIMEOUT;
            return resultStatus;
        }

        // This send is given a null buffer and its result is ignored, so this step cannot fail the
        // task.
        activity.sendAtCommand("AT+Z" + "\r", null);

        try {
            // A 300 ms pause separates the last command from dropping the phone's Wi-Fi
            // connection.
            Thread.sleep(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        activity.wifiManager.disconnect();

        return resultStatus;
    }

    @Override
    protected void onPreExecute() {
        // Dialog id 1 is the same one dismissed at the end of onPostExecute.
        activity.showDialog(1);
    }

    @Override
    protected void onPostExecute(Integer resultStatus) {
        if (resultStatus != null) {
            switch (resultStatus) {
                case RESULT_TIMEOUT:
                    activity.showErrorResId(R.string.response_time_out);
                    break;
                case RESULT_RESPONSE_FAILED:
                    activity.showErrorResId(R.string.response_failed);
                    break;
                case RESULT_ENTER_CMD_FAILED:
                    activity.showErrorResId(R.string.enter_cmd_mode_failed);
                    break;
                case RESULT_SUCCESS:
                    // Only the success path saves both the SSID and the typed password; failure
                    // paths elsewhere store an empty password.
                    PreferenceStore.saveSmartLinkWifi(activity, activity.ssidView
                                    .getText().toString(),
                            activity.passwordView.getText().toString());
                    activity.updateButtons(false);
                    activity.showMessage(R.color.red, activity.getString(R.string.ap_lost,
                            KeyFormatter.getApName(activity.getApplicationContext())));
                    Toast.makeText(activity.getApplicationContext(), activity.getApplicationContext().getString(R.string.toast_config_success), Toast.LENGTH_LONG).show();
                    // Handler() binds to the current thread's looper, which is the UI thread
                    // because onPostExecute runs there, so RebootSuccessRunnable runs on it one
                    // second later.
                    new Handler().postDelayed(new RebootSuccessRunnable(this), 1000);
                    break;
            }
        }


        // Any exception from dismissDialog is printed and does not propagate.
        try {
            activity.dismissDialog(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
