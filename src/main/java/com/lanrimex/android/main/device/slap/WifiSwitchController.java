/*
 * Keeps a Wi-Fi check box and its status label in step with the system Wi-Fi state. Ticking the
 * box starts a WifiToggleTask that asks WifiManager to switch, and the box is reset and locked
 * until applyState sets its real check state, text and enabled flag. register() must be called to
 * attach both the broadcast receiver and the check listener, and unregister() detaches them.
 */
package com.lanrimex.android.main.device.slap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lanrimex.android.R;

public class WifiSwitchController implements CompoundButton.OnCheckedChangeListener {
    final CheckBox checkBox;
    private final Context context;
    private final CharSequence defaultText;
    private final IntentFilter filter;
    boolean idle;
    final TextView statusText;
    private final BroadcastReceiver wifiReceiver;
    final WifiManager wifiManager;

    public WifiSwitchController(Context context, CheckBox checkBox, TextView statusText) {
        wifiReceiver = new WifiStateReceiver(this);
        idle = true;
        this.context = context;
        this.checkBox = checkBox;
        this.statusText = statusText;
        defaultText = statusText.getText();
        wifiManager = (WifiManager) context.getSystemService("wifi");
        // The filter covers the Wi-Fi on/off state, supplicant state and network connection
        // broadcasts.
        filter = new IntentFilter("android.net.wifi.WIFI_STATE_CHANGED");
        filter.addAction("android.net.wifi.supplicant.STATE_CHANGE");
        filter.addAction("android.net.wifi.STATE_CHANGE");
    }

    /**
     * Static bridges give other classes in the package, such as WifiToggleTask, access to the
     * private methods.
     */
    static void callApplyState(WifiSwitchController controller, int wifiState) {
        controller.applyState(wifiState);
    }

    static void callShowDetailedState(WifiSwitchController controller, NetworkInfo.DetailedState detailedState) {
        controller.showDetailedState(detailedState);
    }

    static void callSetCheckedSilently(WifiSwitchController controller, boolean checked) {
        controller.setCheckedSilently(checked);
    }

    /**
     * wifiState is a WifiManager WIFI_STATE value: 0 disabling, 1 disabled, 2 enabling, 3 enabled;
     * anything else, such as 4 unknown, is shown as an error.
     */
    private void applyState(int wifiState) {
        switch(wifiState) {
        case WifiManager.WIFI_STATE_DISABLING:
            statusText.setText(R.string.wifi_stopping);
            // Transitional states lock the box so the user cannot toggle again mid-change.
            checkBox.setEnabled(false);
            break;

        case WifiManager.WIFI_STATE_DISABLED:
            setCheckedSilently(false);
            statusText.setText(defaultText);
            checkBox.setEnabled(true);
            break;

        case WifiManager.WIFI_STATE_ENABLING:
            statusText.setText(R.string.wifi_starting);
            checkBox.setEnabled(false);
            break;

        case WifiManager.WIFI_STATE_ENABLED:
            setCheckedSilently(true);
            // The label is cleared while Wi-Fi is on, and showDetailedState may later fill it with
            // connection text.
            statusText.setText(null);
            checkBox.setEnabled(true);
            break;

        default:
            setCheckedSilently(false);
            statusText.setText(R.string.wifi_error);
            checkBox.setEnabled(true);
            break;
        }
        // Every branch, including the error one, marks the controller idle again.
        idle = true;
    }

    private void showDetailedState(NetworkInfo.DetailedState detailedState) {
        // Connection text is shown only while the box is ticked and connection info exists, so a
        // switched-off box keeps its default label.
        if(detailedState!=null && checkBox.isChecked()) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if(wifiInfo!=null) {
                statusText.setText(WifiLabelFormatter.getStatusText(context, wifiInfo.getSSID(), detailedState));
            }
        }
    }

    /**
     * The three null parameters are ignored by doInBackground; only the checked state passed to
     * the constructor matters.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        (new WifiToggleTask(this, isChecked)).execute(new Void[] {
                null, null, null
        });
    }

    public void register() {
        context.registerReceiver(wifiReceiver, filter);
        checkBox.setOnCheckedChangeListener(this);
    }

    // Changes the check state without triggering this listener.
    private void setCheckedSilently(boolean checked) {
        // Without detaching first, setChecked would call onCheckedChanged and start another toggle
        // task.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(checked);
        checkBox.setOnCheckedChangeListener(this);
    }

    public void unregister() {
        // unregisterReceiver throws IllegalArgumentException if register was not called first.
        context.unregisterReceiver(wifiReceiver);
        checkBox.setOnCheckedChangeListener(null);
    }

}
