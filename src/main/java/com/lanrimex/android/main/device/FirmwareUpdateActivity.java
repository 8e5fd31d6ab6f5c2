/*
 * Shows a device's current firmware version and MAC and lets the user start an upgrade. initViews
 * reads the device from the "device" extra and requests upgrade info; showFirmware, reachable from
 * helper classes through callShowFirmware, switches the screen on the state string. State "0"
 * means up to date, "1" offers the update button, and "2" shows status and progress and queues a
 * FirmwareRefreshRunnable five seconds later. Tapping update enters progress mode and sends the
 * upgrade request, and showUpdateButton restores the button. onDestroy drops every pending handler
 * task.
 */
package com.lanrimex.android.main.device;

import android.app.AlertDialog;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;

import com.lanrimex.android.R;
import com.lanrimex.android.api.FirmwareApi;
import com.lanrimex.android.base.BaseActivity;
import com.lanrimex.android.model.device.Device;
import com.lanrimex.android.model.firmware.Firmware;
import com.lanrimex.android.widget.GothamButton;
import com.lanrimex.android.widget.GothamTextView;

public class FirmwareUpdateActivity extends BaseActivity {

    /**
     * These fields are package-private, so the callback and runnable classes in this package can
     * update them.
     */
    GothamTextView messageText;
    GothamButton updateButton;
    GothamTextView statusText;
    ProgressBar progressBar;
    AlertDialog confirmDialog;
    /**
     * Set by showFirmware and used in the update click's message; it is null until info has
     * arrived.
     */
    String upgradeVersion;
    String mac;
    private Device device;
    private GothamTextView versionText;
    private GothamTextView macText;
    // Runs the delayed version checks; what it still holds is dropped when the screen goes.
    final Handler handler = new Handler();

    public FirmwareUpdateActivity() {
    }

    /**
     * Static bridge that lets helper classes in this package call the private showFirmware.
     */
    static void callShowFirmware(FirmwareUpdateActivity activity, Firmware firmware) {
        activity.showFirmware(firmware);
    }

    /**
     * Needs device, which is set in initViews, and reports through FirmwareUpdateCallback.
     */
    final void checkFirmwareVersion() {
        (new FirmwareApi(this)).checkUpgrade(this.accessToken, this.device.getDeviceNo(), new FirmwareUpdateCallback(this));
    }

    private void loadFirmwareInfo() {
        (new FirmwareApi(this)).getUpgradeInfo(this.accessToken, this.device.getDeviceNo(), new FirmwareQueryCallback(this));
    }

    private void startUpgrade() {
        (new FirmwareApi(this)).upgradeFirmware(this.accessToken, this.device.getDeviceNo(), new FirmwareUpgradeCallback(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message, including a queued refresh
        // runnable.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Leaves progress mode after a failed upgrade request or check, so the update can be tried
     * again.
     */
    final void showUpdateButton() {
        this.updateButton.setVisibility(View.VISIBLE);
        this.statusText.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_update:
                // Shows the target version again while the upgrade request runs.
                this.messageText.setText(String.format(this.getString(R.string.firmware_update_available), this.upgradeVersion));
                this.updateButton.setVisibility(View.GONE);
                this.statusText.setVisibility(View.VISIBLE);
                this.progressBar.setVisibility(View.VISIBLE);
                this.startUpgrade();
            default:
        }
    }

    @Override
    public void initViews() {
        this.setContentView(R.layout.activity_firmware_update);
        this.initToolbar();
        this.toolbar.setNavigationIcon(R.mipmap.icon_nav_arrowleft);
        this.titleView.setText(R.string.firmware_update);
        this.versionText = this.findViewById(R.id.tv_version_value);
        this.macText = this.findViewById(R.id.tv_mac_value);
        this.messageText = this.findViewById(R.id.tv_message);
        this.statusText = this.findViewById(R.id.tv_status);
        this.progressBar = this.findViewById(R.id.horizontalProgressBar);
        // The extra must be present; a null device makes each FirmwareApi call fail at
        // getDeviceNo.
        this.device = (Device) this.getIntent().getSerializableExtra("device");
        this.updateButton = this.findViewById(R.id.btn_update);
        this.updateButton.setOnClickListener(this);
        // Called last, after every view is found, because its result writes into those views.
        this.loadFirmwareInfo();
    }

    private void showFirmware(Firmware firmware) {
        this.upgradeVersion = firmware.getUpgradeVersion();
        this.mac = firmware.getMac();
        this.versionText.setText(firmware.getCurrentVersion());
        this.macText.setText(this.mac);
        String state = firmware.getState();
        // The state must be non-null. Values other than "0", "1" and "2" leave the views as the
        // layout set them.
        if (state.equals("0")) {
            this.messageText.setVisibility(View.VISIBLE);
            this.messageText.setText(R.string.firmware_update_latest);
            this.updateButton.setVisibility(View.GONE);
            this.statusText.setVisibility(View.GONE);
            this.progressBar.setVisibility(View.GONE);
        } else if (state.equals("1")) {
            this.messageText.setVisibility(View.VISIBLE);
            this.messageText.setText(String.format(this.getString(R.string.firmware_update_available), this.upgradeVersion));
            this.updateButton.setVisibility(View.VISIBLE);
            this.updateButton.setText(R.string.update);
            this.updateButton.setEnabled(true);
            this.updateButton.setClickable(true);
            this.statusText.setVisibility(View.GONE);
            this.progressBar.setVisibility(View.GONE);
        } else if (state.equals("2")) {
            this.messageText.setVisibility(View.VISIBLE);
            this.messageText.setText(String.format(this.getString(R.string.firmware_update_available), this.upgradeVersion));
            this.updateButton.setVisibility(View.VISIBLE);
            this.updateButton.setVisibility(View.GONE);
            this.statusText.setVisibility(View.VISIBLE);
            this.progressBar.setVisibility(View.VISIBLE);
            // Each time state "2" is shown, another check is queued 5000 ms later on the handler
            // that onDestroy clears.
            this.handler.postDelayed(new FirmwareRefreshRunnable(this), 5000L);
        }

    }
}
