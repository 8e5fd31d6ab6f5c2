/*
 * Joins the phone to the device's own Wi-Fi access point, whose SSID KeyFormatter supplies at
 * init. The next button first needs location permission. It then turns Wi-Fi on, disconnects,
 * starts a scan and resets scanCount. After that it starts an ApConnectionPollTask every two
 * seconds, shows a cancelable progress dialog and tries to join the AP. connectToNetwork reuses a
 * saved configuration, else adds a new one, and if that fails builds configurations from matching
 * scan results. cancelScan tears down the dialog and the timer; it runs before each new attempt
 * and in onStop.
 */
package com.lanrimex.android.main.device;

import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiConfiguration.GroupCipher;
import android.net.wifi.WifiConfiguration.KeyMgmt;
import android.net.wifi.WifiConfiguration.PairwiseCipher;
import android.net.wifi.WifiConfiguration.Protocol;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.lanrimex.android.R;
import com.lanrimex.android.main.device.slap.ApBaseActivity;
import com.lanrimex.android.main.device.slap.KeyFormatter;
import com.lanrimex.android.widget.GothamButton;
import com.lanrimex.android.widget.GothamTextView;

import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ApConnectionActivity extends ApBaseActivity {
    /**
     * Matched as substrings of ScanResult.capabilities; OPEN is the fallback when none of the
     * other three occurs.
     */
    private static final String SECURITY_OPEN = "OPEN";
    private static final String SECURITY_WEP = "WEP";
    private static final String SECURITY_PSK = "PSK";
    private static final String SECURITY_EAP = "EAP";
    /**
     * Checked again in onRequestPermissionsResult to resume the click.
     */
    private static final int REQUEST_LOCATION_PERMISSION = 100;
    /**
     * Assigned on each button click, so connectToNetwork and anything using it must run after a
     * click.
     */
    WifiManager wifiManager;
    String ssid;
    /**
     * Reset to zero on every click, before the poll task is scheduled.
     */
    int scanCount = 0;
    private ProgressDialog progressDialog;
    private Timer scanTimer;
    private TimerTask scanTask;
    /**
     * Created with the activity; like wifiManager, ssid and scanCount it is package-private, so
     * the helper classes in this package can reach it.
     */
    Handler handler = new ApConnectionHandler(this);

    public ApConnectionActivity() {
    }

    /**
     * Safe to call repeatedly: it dismisses the dialog only while the activity is alive and clears
     * the timer so a new one can be made.
     */
    final void cancelScan() {
        if (this.progressDialog != null && !this.isFinishing()) {
            this.progressDialog.dismiss();
        }

        if (this.scanTask != null) {
            this.scanTask.cancel();
        }

        // A cancelled Timer cannot schedule again, which is why it is nulled here and a new Timer
        // is made per click.
        if (this.scanTimer != null) {
            this.scanTimer.cancel();
            this.scanTimer = null;
        }

    }

    final void connectToNetwork() {
        // A configuration the system already saved for this SSID is simply enabled, at the final
        // else branch.
        WifiConfiguration config = KeyFormatter.findConfiguration(this.ssid, this.wifiManager);
        if (config == null) {
            // KeyFormatter builds a configuration with an empty key; addNetwork returns -1 when
            // the system rejects it.
            config = KeyFormatter.createConfiguration(this.wifiManager, this.ssid, "", 1);
            int networkId = this.wifiManager.addNetwork(config);
            if (networkId != -1) {
                // The true argument asks the system to connect to this network now.
                this.wifiManager.enableNetwork(networkId, true);
            } else {
                // Build a configuration for every scan result whose SSID matches the device AP
                List<ScanResult> scanResults = this.wifiManager.getScanResults();
                // One configuration object is shared by every matching scan result and every
                // branch, so fields set earlier stay set for later addNetwork calls.
                WifiConfiguration net = new WifiConfiguration();
                if (scanResults != null) {
                    Iterator<ScanResult> iterator = scanResults.iterator();

                    // The nested loops end only through the return when the iterator is exhausted;
                    // each pass handles one scan result.
                    while (true) {
                        while (true) {
                            while (true) {
                                ScanResult scanResult;
                                String scanSsid;
                                do {
                                    if (!iterator.hasNext()) {
                                        return;
                                    }

                                    scanResult = iterator.next();
                                    // Scan results whose normalized SSID differs from this.ssid
                                    // are skipped by the do-while.
                                    scanSsid = KeyFormatter.normalizeSsid(scanResult.SSID);
                                } while (!scanSsid.equals(this.ssid));

                                String securityType = this.getSecurityType(scanResult);
                                int addedNetworkId;
                                if (securityType.equalsIgnoreCase(SECURITY_OPEN)) {
                                    // WifiConfiguration.SSID expects a plain-text name wrapped in
                                    // double quotes.
                                    net.SSID = "\"" + this.ssid + "\"";
                                    net.allowedKeyManagement.set(KeyMgmt.NONE);
                                    addedNetworkId = this.wifiManager.addNetwork(net);
                                    if (addedNetworkId >= 0) {
                                        this.wifiManager.enableNetwork(addedNetworkId, true);
                                    }
                                } else if (securityType.equalsIgnoreCase(SECURITY_WEP)) {
                                    net.SSID = "\"" + this.ssid + "\"";
                                    // WEP key slot 0 is set to an empty quoted string and marked
                                    // as the transmit key.
                                    net.wepKeys[0] = "\"\"";
                                    net.wepTxKeyIndex = 0;
                                    net.allowedKeyManagement.set(KeyMgmt.NONE);
                                    net.allowedGroupCiphers.set(GroupCipher.WEP40);
                                    addedNetworkId = this.wifiManager.addNetwork(net);
                                    if (addedNetworkId >= 0) {
                                        this.wifiManager.enableNetwork(addedNetworkId, true);
                                    }
                                }

                                // These WPA/WPA2 PSK settings are applied to every matching result
                                // after the OPEN or WEP step, whatever the result's type.
                                net.SSID = "\"" + this.ssid + "\"";
                                net.preSharedKey = "\"\"";
                                // A hidden SSID makes the system probe for the network by name
                                // rather than waiting for it in a scan.
                                net.hiddenSSID = true;
                                net.status = WifiConfiguration.Status.ENABLED;
                                net.allowedGroupCiphers.set(GroupCipher.TKIP);
                                net.allowedGroupCiphers.set(GroupCipher.CCMP);
                                net.allowedKeyManagement.set(KeyMgmt.WPA_PSK);
                                net.allowedPairwiseCiphers.set(PairwiseCipher.TKIP);
                                net.allowedPairwiseCiphers.set(PairwiseCipher.CCMP);
                                net.allowedProtocols.set(Protocol.RSN);
                                net.allowedProtocols.set(Protocol.WPA);
                                addedNetworkId = this.wifiManager.addNetwork(net);
                                if (addedNetworkId >= 0) {
                                    this.wifiManager.enableNetwork(addedNetworkId, true);
                                }

                                // Persists the added networks; this runs once per matching scan
                                // result.
                                this.wifiManager.saveConfiguration();
                            }
                        }
                    }
                }
            }
        } else {
            this.wifiManager.enableNetwork(config.networkId, true);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next_step: {
                // Runtime permissions exist from API 23. The request is made only when neither
                // fine nor coarse location is granted, because either one is enough.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                        this.requestPermissions(new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"}, REQUEST_LOCATION_PERMISSION);
                        return;
                    }
                }

                this.wifiManager = (WifiManager) this.getApplicationContext().getSystemService("wifi");
                // This dialog is dismissed by cancelScan two steps below and replaced by the
                // cancelable one shown after the timer starts.
                this.showProgress(this.getString(R.string.connecting_ap));
                if (!this.wifiManager.isWifiEnabled()) {
                    this.wifiManager.setWifiEnabled(true);
                }

                this.wifiManager.disconnect();
                // Runs before the new timer is made, so a second click does not leave the earlier
                // timer and task running.
                this.cancelScan();
                // startScan is asynchronous, so the results read in connectToNetwork may come from
                // an earlier scan.
                this.wifiManager.startScan();
                this.scanCount = 0;
                this.scanTask = new ApConnectionPollTask(this);
                this.scanTimer = new Timer();
                // The first run comes after 100 ms and then every 2000 ms, on the Timer's own
                // thread rather than the UI thread.
                this.scanTimer.schedule(this.scanTask, 100L, 2000L);
                // Indeterminate and cancelable; cancelling it with back runs ApCancelListener.
                this.progressDialog = ProgressDialog.show(this, this.getString(R.string.ap),
                        this.getString(R.string.connecting_ap),
                        true, true, new ApCancelListener(this));
                this.connectToNetwork();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A grant of either permission re-runs the button handler, as either one lets it go on.
        if (Build.VERSION.SDK_INT >= 23 && requestCode == REQUEST_LOCATION_PERMISSION && grantResults.length > 0
                && (grantResults[0] == PackageManager.PERMISSION_GRANTED
                || grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
            // Simulates the click again; the permission check now passes because one of the two
            // was granted.
            this.findViewById(R.id.btn_next_step).performClick();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen stops polling and closes the dialog; coming back does not restart
        // them.
        this.cancelScan();
    }

    /**
     * Checks from the end of the array, so EAP wins over PSK and PSK over WEP. For example,
     * "[WPA2-PSK-CCMP][ESS]" gives PSK, "[WPA2-EAP-CCMP]" gives EAP, and "[ESS]" gives OPEN.
     */
    public String getSecurityType(ScanResult scanResult) {
        String capabilities = scanResult.capabilities;
        String[] securityTypes = new String[]{SECURITY_WEP, SECURITY_PSK, SECURITY_EAP};

        for (int i = securityTypes.length - 1; i >= 0; --i) {
            if (capabilities.contains(securityTypes[i])) {
                return securityTypes[i];
            }
        }

        return SECURITY_OPEN;
    }

    /**
     * Dismisses any earlier dialog before replacing it so only one stays on screen.
     */
    public void showProgress(String message) {
        if (this.progressDialog != null && !this.isFinishing()) {
            this.progressDialog.dismiss();
        }

        this.progressDialog = new ProgressDialog(this);
        // Touches outside do not close it, but the dialog stays cancelable with back by default.
        this.progressDialog.setCanceledOnTouchOutside(false);
        this.progressDialog.setMessage(message);
        this.progressDialog.show();
    }

    @Override
    public void initViews() {
        this.setContentView(R.layout.activity_add_device);
        this.initToolbar();
        this.toolbar.setNavigationIcon(R.mipmap.icon_nav_arrowleft);
        GothamButton nextButton = this.findViewById(R.id.btn_next_step);
        GothamTextView hintText = this.findViewById(R.id.tv_hint);
        GothamTextView hintLedText = this.findViewById(R.id.tv_hint_led);
        ImageView activationImage = this.findViewById(R.id.iv_activation);
        nextButton.setOnClickListener(this);
        // Read once at init; connectToNetwork compares scan results against this value.
        this.ssid = KeyFormatter.getApSsid(this);
        this.titleView.setText(R.string.start_activation);
        hintText.setVisibility(View.GONE);
        hintLedText.setText(this.getString(R.string.led_flashes_quickly_ap));
        nextButton.setText(R.string.next_step);
        // ap_anim must be an AnimationDrawable for the cast below.
        activationImage.setBackgroundResource(R.drawable.ap_anim);
        ((AnimationDrawable) activationImage.getBackground()).start();
    }
}
