/*
 * Lets the user pick a Wi-Fi access point and password, then drives a phone that is joined to a
 * module's own access point (the SSID from KeyFormatter.getApSsid) through setting that module up.
 * A BroadcastReceiver feeds Wi-Fi events into handleWifiEvent, which rebuilds the scanned network
 * list in buildApList and, once the module's access point is connected, either finds stored module
 * info for its BSSID or starts a broadcast search. The activate button checks the password, saves
 * the choice, derives the module BSSID into the bssid field and hands the work to ApConfigTask. AT
 * commands go over a UDP client wrapped in a DeviceSession, and sendAtCommand waits on
 * responseBuffer for the reply. onCreate builds the Wi-Fi manager, UDP client and session,
 * onResume and onPause register and unregister the listeners, and releaseResources closes the
 * connection.
 */
package com.lanrimex.android.main.device.slap;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiConfiguration.AuthAlgorithm;
import android.net.wifi.WifiConfiguration.GroupCipher;
import android.net.wifi.WifiConfiguration.KeyMgmt;
import android.net.wifi.WifiConfiguration.PairwiseCipher;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanrimex.android.R;
import com.lanrimex.android.api.DeviceApi;
import com.lanrimex.android.util.DialogHelper;
import com.lanrimex.android.util.PreferenceStore;
import com.lanrimex.android.widget.GothamButton;
import com.lanrimex.android.widget.GothamEditText;
import com.lanrimex.android.widget.GothamTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 手动连接新的接入点
 */
public class APWifiActivity extends ApBaseActivity {

    /**
     * Message codes for timeoutHandler: MSG_UPDATE_STATUS is sent once module info is known,
     * MSG_CONNECT_TIMEOUT is removed whenever that happens or resources are released, and
     * MSG_SHOW_RETRY is posted 2000 ms after resuming with Wi-Fi off.
     */
    final static int MSG_UPDATE_STATUS = 1;
    final static int MSG_CONNECT_TIMEOUT = 2;
    final static int MSG_SHOW_RETRY = 3;

    /**
     * Request code matched in onRequestPermissionsResult; granting it restores the selected access
     * point, and denying it closes the activity.
     */
    private final static int REQUEST_LOCATION_PERMISSION = 1;

    public final static String EXTRA_WIFI_SSID = "wifi_ssid";
    public final static String EXTRA_WIFI_PASSWORD = "wifi_password";
    /**
     * Always taken from the application context; onClick and connectToNetwork fetch it again
     * before use.
     */
    WifiManager wifiManager;

    /**
     * While true, onPause leaves the module search running and a CONNECTED event skips the module
     * lookup; a DISCONNECTED event clears it.
     */
    boolean modulePending;

    /**
     * Read from the launching intent's "ThinkID" extra in onCreate.
     */
    private String thinkId;
    private String lastSsid, lastBssid, lastCapabilities;
    private int lastNetworkId;
    WifiAutoConnecter connectivityListener;
    /**
     * Never reassigned here, so it stays true: buildApList rewrites configuration statuses and
     * updateConnectionState rebuilds the list on terminal states.
     */
    private boolean autoManage = true;
    DeviceSession commandSender;
    /**
     * Set in onClick before connectAsync, either from the first ApInfo's MAC with colons added or
     * by decrementing the connected BSSID; requestModuleInfo sends it.
     */
    private String bssid;
    private DeviceCallback deviceCallback;
    /**
     * Serves both as the reply text and as the monitor for sendAtCommand; the code that receives
     * replies must append and notify while holding this same object.
     */
    StringBuffer responseBuffer = new StringBuffer();
    UdpUnicastClient serialConnection;
    CommandSession commandSession;
    /**
     * Stamped just before each command is sent in sendAtCommand.
     */
    long lastCommandTime;
    int retryCount;
    boolean connecting;
    /**
     * Module info found for connected BSSIDs, newest at index 0; onClick reads only the first
     * entry.
     */
    List<ApInfo> apInfoList;
    /**
     * 主机网卡连接信息
     */
    private WifiInfo connectionInfo;
    /**
     * 网卡最后的状态信息
     */
    private NetworkInfo.DetailedState lastDetailedState;
    /**
     * 上次按下返回键的时间
     */
    private long lastBackPressTime;

    /**
     * Set in onDestroy after the superclass call.
     */
    boolean isDestroyed;

    /**
     * Loaded in onCreate; restoreSelectedAp prefers its last BSSID over the saved access point.
     */
    WifiStatus lastBssidStore;

    /**
     * May be null when nothing was saved or chosen; checkSsidPasswordInput dereferences it, so
     * every caller checks it first.
     */
    ScanResult selectedAp;
    AlertDialog apChooseDialog;

    /**
     * connectRetryCount is reset each time connectWifi starts its timer, and sendRetryCount grows
     * by one for each requestModuleInfo call.
     */
    int connectRetryCount;
    int sendRetryCount;
    ProgressDialog reconnectDialog;
    ProgressDialog registeringDialog;
    Timer connectTimer;
    TimerTask connectTimerTask;
    /**
     * Set to false once the phone joins the module's access point, so onKeyUp swallows every key
     * from then on.
     */
    boolean backPressEnabled = true;
    Handler uiHandler = new TimeoutHandler(this);
    private TextView ssidStateView;
    GothamTextView messageView;
    CheckBox toggleButton;
    /**
     * 显示ssid名称
     */
    GothamTextView ssidView;
    /**
     * 手动输入的密码
     */
    GothamEditText passwordView;
    /**
     * 查询按钮
     */
    private GothamButton searchButton;
    /**
     * 下一步
     */
    GothamButton activeButton;
    /**
     * 记住密码选择框
     */
    private CheckBox rememberCheckBox;

    private WifiSwitchController wifiSwitchController;
    private WifiStateMonitor wifiStateMonitor;
    /**
     * 监听网络信息改变
     */
    private final IntentFilter networkFilter = new IntentFilter();
    /**
     * Registered in onResume and unregistered in onPause; events end up in handleWifiEvent.
     */
    private final BroadcastReceiver wifiReceiver;
    /**
     * Holds only the networks built from scan results; buildApList refills this same instance, and
     * updateConnectionState and disableOtherNetworks walk it.
     */
    private List<WifiNetwork> wifiNetworks;
    ApAdapter apAdapter;
    ModuleSearcher moduleSearcher;
    Handler timeoutHandler;

    /**
     * Everything here is built before onCreate, because the receiver, searcher and handlers only
     * need the activity reference.
     */
    public APWifiActivity() {

        // These literals are the values of the WifiManager action constants that handleWifiEvent
        // compares against, so each of the six actions has a branch there.
        networkFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        networkFilter.addAction("android.net.wifi.SCAN_RESULTS");
        networkFilter.addAction("android.net.wifi.NETWORK_IDS_CHANGED");
        networkFilter.addAction("android.net.wifi.supplicant.STATE_CHANGE");
        networkFilter.addAction("android.net.wifi.STATE_CHANGE");
        networkFilter.addAction("android.net.wifi.RSSI_CHANGED");
        wifiReceiver = new WifiBroadcastReceiver(this);
        moduleSearcher = new ScanResultCallback(this);
        timeoutHandler = new WifiMessageHandler(this);
        wifiNetworks = new ArrayList<>();
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode,
                                    final Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 from a started activity ends the connecting state, whatever the result
        // code.
        if (requestCode == 1) {
            connecting = false;
        }
    }

    /**
     * 点击事件
     *
     * @param v 点击的View
     */
    @Override
    public void onClick(View v) {

        // Rebuilds the list and preselects the current choice before the dialog is built, so the
        // adapter already knows which row to mark.
        if (v == searchButton) {
            refreshApList();
            apAdapter.setSelected(selectedAp);
            apChooseDialog = new AlertDialog.Builder(this).setTitle(R.string.pls_choose_ap)
                    .setSingleChoiceItems(apAdapter, -1, null)
                    .setPositiveButton(R.string.ok, new ApSelectListener(this))
                    .setNegativeButton(R.string.cancel, null).create();
            apChooseDialog.show();
            // getButton is only usable after show(), so this check must follow it; with no
            // preselected row, OK stays disabled until the adapter's selection enables it.
            if (null == apAdapter.getSelected()) {
                apChooseDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                        .setEnabled(false);
            }
        } else if (v == activeButton) {
            // Before connecting, re-reads the chosen network from a fresh scan to detect that its
            // SSID or security changed since it was saved.
            if (null != selectedAp) {
                refreshApList();
                apAdapter.setSelected(selectedAp);
                WifiNetwork wifiResult = apAdapter.getSelected();
                if (wifiResult != null && null != wifiResult.getScanResult()) {
                    ScanResult scanResult = wifiResult.getScanResult();
                    // For example, a saved SSID "Home" against a fresh "Home-5G" sets ssidChanged;
                    // a null saved SSID or capabilities never counts as a change.
                    boolean ssidChanged = null != selectedAp.SSID
                            && !selectedAp.SSID.equals(scanResult.SSID);
                    boolean securityChanged = null != selectedAp.capabilities
                            && !selectedAp.capabilities
                            .equals(scanResult.capabilities);
                    // KeyFormatter.getSecurity yields "open,none" for networks without security;
                    // the same literal marks open networks in checkSsidPasswordInput and
                    // updateButtons.
                    boolean openAp = "open,none"
                            .equals(KeyFormatter.getSecurity(scanResult.capabilities));
                    // Both SSID and security changed on a secured network: the user must confirm,
                    // and the click listener takes over with the new scan result.
                    if (ssidChanged && securityChanged && !openAp) {
                        String title = String.format(
                                getString(R.string.network_changed_title),
                                selectedAp.SSID);
                        String message = getString(
                                R.string.network_changed_msg_ssid_capabilites,
                                scanResult.SSID);
                        showAlert(title, message, true,
                                new ScanResultClickListener(this, scanResult));
                        return;
                    } else if ((ssidChanged && securityChanged && openAp)
                            || ssidChanged) {
                        String title = getString(
                                R.string.network_changed_title,
                                selectedAp.SSID);
                        String message = getString(
                                R.string.network_changed_msg_ssid,
                                scanResult.SSID);
                        showAlert(title, message, true,
                                new ScanResultSelectListener(this, scanResult));
                        return;
                    } else if (securityChanged) {
                        if (!openAp) {
                            String title = getString(
                                    R.string.network_changed_title, selectedAp.SSID);
                            String message = getString(R.string.network_changed_msg_capabilites);
                            showAlert(title, message, true,
                                    new ScanResultClickListener(this, scanResult));
                            return;
                        } else {
                            selectedAp = scanResult;
                        }
                    }
                }
                // Returns false after showing a warning; on success the access point and password
                // are already saved.
                if (checkSsidPasswordInput()) {
                    wifiManager = (WifiManager) this.getApplicationContext().getSystemService("wifi");
                    String currentBssid = wifiManager.getConnectionInfo().getBSSID();
                    // With no Wi-Fi connection there is no BSSID, and no module to configure.
                    if (currentBssid == null) {
                        showMessage(R.color.red, getString(R.string.ap_lost, KeyFormatter.getApSsid(this)));
                        return;
                    }
                    // Upper case lets decrementBssid compare hex digits against 'A' and 'F'.
                    currentBssid = currentBssid.toUpperCase();
                    if (apInfoList != null && apInfoList.size() >
                            0) {

                        // The stored MAC is taken to be bare hex; each insert offset counts the
                        // colons already added, so "AABBCCDDEEFF" becomes "AA:BB:CC:DD:EE:FF", and
                        // a MAC shorter than 10 characters makes an insert throw.
                        if (null != apInfoList.get(0)
                                .getMac()
                                && !(apInfoList.get(0)
                                .getMac()).isEmpty()) {
                            bssid = apInfoList.get(0).getMac();
                            StringBuffer bssidStr = new StringBuffer(bssid);
                            bssidStr.insert(2, ":");
                            bssidStr.insert(5, ":");
                            bssidStr.insert(8, ":");
                            bssidStr.insert(11, ":");
                            bssidStr.insert(14, ":");
                            bssid = bssidStr.toString();
                        } else {
                            // Without a MAC from module info, the module's BSSID is taken as the
                            // connected BSSID minus one.
                            bssid = decrementBssid(currentBssid);
                        }
                    } else {
                        bssid = decrementBssid(currentBssid);
                    }
                    // Rebinds selectedAp to the first scan result whose normalized SSID equals the
                    // shown SSID; with no match the earlier choice is kept.
                    List<ScanResult> scanResults = wifiManager.getScanResults();
                    if (scanResults != null) {
                        for (ScanResult result : scanResults) {
                            if (KeyFormatter.normalize(result.SSID)
                                    .equals(ssidView.getText().toString())) {
                                selectedAp = result;
                                break;
                            }
                        }
                    }
                    connectAsync(selectedAp, passwordView.getText().toString());
                }
            }
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        // Keep the screen on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Intent intent = getIntent();
        thinkId = intent.getStringExtra("ThinkID");

        setContentView(R.layout.activity_ap);
        setProgressBarIndeterminateVisibility(true);
        initToolbar();
        titleView.setText(R.string.conn_wifi);
        toolbar.setNavigationIcon(R.mipmap.icon_nav_arrowleft);
        findViews();
        // Created after findViews, because it needs the toggle and state views.
        wifiSwitchController = new WifiSwitchController(this, toggleButton, ssidStateView);
        wifiStateMonitor = new WifiStateMonitor(this);
        wifiManager = (WifiManager) this.getApplicationContext().getSystemService("wifi");
        wifiManager.startScan();
        apAdapter = new ApChoiceAdapter(this, this, KeyFormatter.getApSsid(this));
        deviceCallback = new DeviceCallbackHandler(this);
        // The UDP client gets the module address and port first; the session wraps it and reports
        // replies through deviceCallback.
        serialConnection = new UdpUnicastClient();
        serialConnection.configure(KeyFormatter.getModuleAddress(this), KeyFormatter.getModulePort(this));
        commandSender = new DeviceSession(serialConnection);
        commandSender.setCallback(deviceCallback);
        // The saved access point is only a starting point; restoreSelectedAp swaps it for a live
        // scan result once location permission is available.
        selectedAp = KeyFormatter.getSavedAp(this);
        lastBssidStore = new WifiStatus(this);
        lastBssidStore.load();
        connectivityListener = new ApAutoConnecter(this, this);
        // From API 23, scan results need location permission, so restoring the selection waits for
        // the grant callback.
        if (Build.VERSION.SDK_INT >= 23 && this.checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            this.requestPermissions(new String[]{"android.permission.ACCESS_COARSE_LOCATION"}, REQUEST_LOCATION_PERMISSION);
        } else {
            this.restoreSelectedAp();
        }

    }

    /**
     * 创建显示对话框
     *
     * @param dialogId 对话框id
     * @return 新建好的对话框
     */
    @Override
    @SuppressLint("Override")
    protected Dialog onCreateDialog(final int dialogId, final Bundle args) {
        // Dialog id 1 is a progress dialog that cannot be cancelled; any other id goes to the
        // superclass.
        if (dialogId == 1) {
            ProgressDialog tmpDialog = new ProgressDialog(this);
            tmpDialog.setTitle(R.string.default_dialog_title);
            tmpDialog.setMessage(getString(R.string.waitting));
            tmpDialog.setCancelable(false);
            return tmpDialog;
        }
        return super.onCreateDialog(dialogId, args);
    }

    /**
     * 销毁
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is raised before cleanup so other code can see the activity is gone.
        isDestroyed = true;
        releaseResources();
    }

    /**
     * 按键点击
     */
    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        // Once the module's access point is joined, every key is reported unhandled and the
        // superclass handling, including back, is skipped.
        if (!backPressEnabled) {
            return false;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long currentTime = System.currentTimeMillis();
            // Back must be pressed twice within 2000 ms: a press at time t shows a toast and
            // records t, and a second press at t+1500 passes to the superclass; the first press
            // always falls here because the stored time starts at 0.
            if ((currentTime - lastBackPressTime) > 2000) {
                lastBackPressTime = currentTime;
                showToast(R.string.press_again_to_exist);
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 暂停
     */
    @Override
    protected void onPause() {
        super.onPause();
        wifiSwitchController.unregister();
        // Unregistering a receiver that is not registered throws, and that case is ignored here.
        try {
            unregisterReceiver(wifiReceiver);
        } catch (Exception e) {
        }
        wifiStateMonitor.stop();
        connectivityListener.stopChecking();
        // A search still in progress while modulePending is true keeps running across the pause.
        if (!modulePending) {
            moduleSearcher.stop();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (Build.VERSION.SDK_INT >= 23 && requestCode == REQUEST_LOCATION_PERMISSION) {
            // An empty grant array, as when the request is interrupted, counts as a denial and
            // finishes the activity.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "coarse location permission granted");
                this.restoreSelectedAp();
            } else {
                finish();
            }
        }

    }

    /**
     * 恢复
     */
    @Override
    protected void onResume() {

        super.onResume();
        wifiSwitchController.register();
        connectivityListener.startChecking();
        registerReceiver(wifiReceiver, networkFilter);
        // With Wi-Fi off, MSG_SHOW_RETRY is posted to timeoutHandler after 2000 ms instead of
        // acting at once.
        if (!wifiManager.isWifiEnabled()) {
            log("Wifi is not enable, enable it in 2 seconds!");
            timeoutHandler.sendEmptyMessageDelayed(MSG_SHOW_RETRY, 2000);
        }
    }

    /**
     * 回退BSSID
     */
    private String decrementBssid(String currentBssid) {

        // Expects an upper-case "XX:XX:XX:XX:XX:XX" string of at least 17 characters and subtracts
        // one from its last byte with borrow, walking left from index 16: 'A' becomes '9' and
        // stops, '0' becomes 'F' and borrows, colons are skipped, any other digit drops by one;
        // for example "AA:BB:CC:DD:EE:10" gives "AA:BB:CC:DD:EE:0F".
        char[] bssidChars = currentBssid.toCharArray();
        int i;
        for (i = 16; i > 0; i--) {
            if ('A' == bssidChars[i]) {
                bssidChars[i] = '9';
                break;
            } else if ('0' == bssidChars[i]) {
                bssidChars[i] = 'F';
                continue;
            } else if (':' == bssidChars[i]) {
                continue;
            } else {
                bssidChars[i]--;
                break;
            }
        }
        if (-1 == i) {
            return "";
        }
        return String.valueOf(bssidChars);
    }

    /**
     * 连接WiFi
     */
    final void connectWifi() {
        // Both dialogs are built here, but only reconnectDialog is shown; finishRegistration
        // dismisses registeringDialog later.
        registeringDialog = new ProgressDialog(this);
        registeringDialog.setMessage(getString(R.string.registering));
        registeringDialog.setIndeterminate(true);
        registeringDialog.setCancelable(false);
        reconnectDialog = new ProgressDialog(this);
        reconnectDialog.setMessage(getString(R.string.reconnect_wifi));
        reconnectDialog.setIndeterminate(true);
        reconnectDialog.setCancelable(false);
        reconnectDialog.show();
        // This local holds only the result of the enable call and is separate from the connecting
        // field.
        boolean connecting = connectToNetwork();
        if (connecting) {
            connectRetryCount = 0;
            connectTimer = new Timer();
            connectTimerTask = new ScanTimeoutTask(this);
            // ScanTimeoutTask first runs after 1000 ms and then every 3000 ms on the Timer's own
            // thread, not the UI thread.
            connectTimer.schedule(connectTimerTask, 1000, 3000);
        } else {
            reconnectDialog.dismiss();
            DialogHelper.showMessage(this, String.format(getString(R.string.cannot_connect_wifi), ssidView.getText().toString()));
        }
    }

    /**
     * 检测手动输入密码是否合法
     */
    final boolean checkSsidPasswordInput() {
        log("checkSsidPasswordInput");
        String password = passwordView.getText().toString();
        // selectedAp must not be null here; its capabilities decide whether a password is needed.
        String security = KeyFormatter.getSecurity(selectedAp.capabilities);
        if (null != security && !security.equals("open,none")) {
            // A secured network with an empty password is refused with a warning naming the SSID.
            if (password.length() == 0) {
                String msg = getString(R.string.password_not_empty,
                        selectedAp.SSID);
                showAlert(getString(R.string.warning), msg, false,
                        null);
                return false;
            }
            if (security.equals("wep")) {
                // For WEP, KeyFormatter.getWepType returns -1 when the password has no usable WEP
                // form, and the input is refused.
                int wepType = KeyFormatter.getWepType(password);
                System.out.println("wepType: " + wepType);
                if (wepType == -1) {
                    String msg = getString(R.string.wep_password_invalid);
                    showAlert(getString(R.string.warning), msg, false,
                            null);
                    return false;
                }
            }
        }
        // Only input that passed the checks is saved, open networks included, with their possibly
        // empty password.
        KeyFormatter.saveAp(this.getApplicationContext(), selectedAp);
        KeyFormatter.savePassword(this.getApplicationContext(), selectedAp, password);

        return true;
    }

    /**
     * 释放相关的资源关闭连接
     */
    private void releaseResources() {
        // Shared by onDestroy and the DISCONNECTED branch: the pending timeout is cancelled, the
        // search stopped, the UDP client closed and any command session paused.
        timeoutHandler.removeMessages(MSG_CONNECT_TIMEOUT);
        moduleSearcher.stop();
        serialConnection.close();
        if (commandSession != null) {
            commandSession.pause();
        }
    }

    /**
     * 连接保存的WiFi网络
     */
    private boolean connectToNetwork() {
        // The stored SSID is the one findViews showed in ssidView; an existing configuration with
        // a valid id is simply enabled with others disabled.
        final String ssid = PreferenceStore.getWifiKey(this);
        WifiConfiguration config = KeyFormatter.findConfiguration(ssid, wifiManager);
        int networkId = config == null ? -1 : config.networkId;
        // No config, or a negative networkId marking one the supplicant does not know yet.
        if (networkId >= 0) {
            // Use the config
            return wifiManager.enableNetwork(networkId, true);
        } else {
            // Create new config
            final String selectedSsid = this.ssidView.getText().toString();
            final String password = this.passwordView.getText().toString();
            wifiManager = (WifiManager) this.getApplicationContext().getSystemService("wifi");
            boolean apStatus = false;
            List<ScanResult> scanResults = wifiManager.getScanResults();
            for (ScanResult result : scanResults) {
                // Unlike onClick, this compares raw SSIDs without normalizing.
                if (selectedSsid.equals(result.SSID)) {
                    apStatus = true;
                }
            }
            if (apStatus) {
                // Up to three attempts; on the first pass with no configuration a WPA one (type 3)
                // is created and added, and later passes reuse the config variable.
                int retry = 3;
                while (retry > 0) {
                    boolean result = false;
                    if (config == null) {
                        config = createConfiguration(wifiManager, selectedSsid, password, 3);
                        networkId = wifiManager.addNetwork(config);
                        if (networkId >= 0) {
                            result = wifiManager.enableNetwork(networkId, true);
                        }
                    } else {
                        networkId = config.networkId;
                        if (networkId >= 0) {
                            result = wifiManager.enableNetwork(networkId, true);
                        }
                    }
                    retry--;
                    if (result) {
                        return true;
                    }
                }
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * 连接其他网络
     */
    private void disableOtherNetworks() {
        // Despite the name, each listed network whose configuration exists and is not ENABLED gets
        // enableNetwork with disableOthers false; entries with no configuration are skipped.
        for (int i = wifiNetworks.size() - 1; i >= 0; i--) {
            WifiConfiguration config = wifiNetworks.get(i).getConfiguration();
            boolean result = (config != null) && config.status != WifiConfiguration.Status.ENABLED;
            if (result) {
                wifiManager.enableNetwork(config.networkId, false);
            }
        }
    }

    /**
     * 获取当前BSSID
     */
    final String getCurrentBssid() {
        // When the connection has no BSSID, the module's SSID is returned instead, so callers may
        // receive a non-BSSID string.
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (null == wifiInfo || null == wifiInfo.getBSSID()) {
            return KeyFormatter.getApSsid(this);
        } else {

            return wifiInfo.getBSSID();
        }
    }

    /**
     * 请求模块信息
     */
    final void requestModuleInfo() {
        // The attempt counter goes up before the request; the lookup uses the base class's
        // accessToken and the bssid worked out in onClick.
        sendRetryCount++;
        new DeviceApi(this).getProductNoByMac(accessToken, bssid,
                new ReconnectCallback(this));
    }

    /**
     * 设备连接成功
     */
    final void finishRegistration() {
        // Skipped while the activity is finishing, where dismissing could act on a window that is
        // going away.
        if (null != registeringDialog && !isFinishing()) {
            registeringDialog.dismiss();
        }
        String ssid = ssidView.getText().toString();
        // The remembered password for this SSID is cleared once registration completes.
        PreferenceStore.setPassword(this, ssid, "");
    }

    private void refreshApList() {
        // Updates the adapter's module SSID before the networks, so the list is built against the
        // current value.
        apAdapter.setApSsid(KeyFormatter.getApSsid(this));
        apAdapter.setNetworks(buildApList());
    }

    private void saveConfig() {
        // Persists supplicant changes, then refreshes wifiNetworks; the returned list is dropped.
        wifiManager.saveConfiguration();
        buildApList();
    }

    private void restoreSelectedAp() {
        // Prefers the BSSID stored in lastBssidStore; otherwise it rematches the saved selectedAp
        // by BSSID, comparing both sides normalized, so the selection holds the live ScanResult.
        List<ScanResult> results = this.wifiManager.getScanResults();
        String hexSelected = this.lastBssidStore.getLastBssid();
        int index = 0;
        ScanResult foundApNow;
        if (hexSelected != null) {
            if (results != null) {
                for (foundApNow = null; index < results.size(); ++index) {
                    ScanResult result = results.get(index);
                    String hexResult = KeyFormatter.normalize(result.BSSID);
                    String hexLast = KeyFormatter.normalize(hexSelected);
                    if (hexResult.equals(hexLast)) {
                        foundApNow = result;
                        break;
                    }
                }

                // With a stored BSSID that is not in range, selectedAp keeps its saved value.
                if (null != foundApNow) {
                    this.selectedAp = foundApNow;
                }
            }
        } else if (null != this.selectedAp && null != results) {
            for (; index < results.size(); ++index) {
                ScanResult result = results.get(index);
                String hexResult = KeyFormatter.normalize(result.BSSID);
                String hexSelectedApBssid = KeyFormatter.normalize(this.selectedAp.BSSID);
                if (hexResult.equals(hexSelectedApBssid)) {
                    this.selectedAp = result;
                    break;
                }
            }

        }

    }

    private void findViews() {
        this.ssidStateView = this.findViewById(R.id.tv_ssid_state);
        this.toggleButton = this.findViewById(R.id.toggleButton1);
        this.messageView = this.findViewById(R.id.tv_message);
        // The message text is underlined, which suggests it can be tapped.
        Paint paint = this.messageView.getPaint();
        paint.setAntiAlias(true);
        paint.setUnderlineText(true);
        this.ssidView = this.findViewById(R.id.tv_ssid);
        this.passwordView = this.findViewById(R.id.et_password);
        this.searchButton = this.findViewById(R.id.btn_search);
        this.activeButton = this.findViewById(R.id.btn_active);
        // Starts disabled; updateButtons enables it once an access point is chosen and the
        // password fits its security.
        this.activeButton.setEnabled(false);
        this.rememberCheckBox = this.findViewById(R.id.checkBox);
        // Both fields are prefilled from PreferenceStore using the stored Wi-Fi key as the SSID.
        ssidView.setText(PreferenceStore.getWifiKey(this));
        passwordView.setText(PreferenceStore.getWifiPassword(this, PreferenceStore.getWifiKey(this)));
        PasswordWatcher watcher = new PasswordWatcher(this);
        passwordView.addTextChangedListener(watcher);
        passwordView.setOnFocusChangeListener(new PasswordFocusListener(this));
        // The checkbox shares the watcher with the password field, so toggling it and typing act
        // on the same state.
        rememberCheckBox.setOnCheckedChangeListener(new PasswordVisibilityListener(this, watcher));
        searchButton.setOnClickListener(this);
        activeButton.setOnClickListener(this);
    }

    /**
     * Synchronized on the activity so that overlapping rebuilds cannot interleave clearing and
     * refilling wifiNetworks.
     */
    private synchronized List<WifiNetwork> buildApList() {
        List<WifiNetwork> configuredList = new ArrayList<>();
        List<WifiConfiguration> configuredNetworks = this.wifiManager.getConfiguredNetworks();
        if (configuredNetworks != null) {
            for (WifiConfiguration config : configuredNetworks) {
                // With autoManage, a CURRENT entry is shown as ENABLED and a DISABLED one as
                // CURRENT; these are changes to the returned objects only, not to the supplicant.
                if (config.status == WifiConfiguration.Status.CURRENT) {
                    config.status = WifiConfiguration.Status.ENABLED;
                } else if (this.autoManage && config.status == WifiConfiguration.Status.DISABLED) {
                    config.status = WifiConfiguration.Status.CURRENT;
                }

                // Configured entries take the latest connection info and state, then each scan
                // result in the loop below, but they are not kept in the returned list.
                WifiNetwork network = new WifiNetwork(this, config);
                network.updateState(this.connectionInfo, this.lastDetailedState);
                configuredList.add(network);
            }
        }

        List<WifiNetwork> scannedList = new ArrayList<>();
        List<ScanResult> scanResults = this.wifiManager.getScanResults();
        if (scanResults != null) {
            for (ScanResult result : scanResults) {
                // Skip hidden and ad-hoc networks
                if (result.SSID != null && result.SSID.length() != 0
                        && !result.capabilities.contains("[IBSS]")) {
                    scannedList.add(new WifiNetwork(this, result));
                    for (WifiNetwork network : configuredList) {
                        network.updateScanResult(result);
                    }
                }
            }
        }
        // Refilled in place rather than replaced, so anything holding this list sees the new
        // contents.
        this.wifiNetworks.clear();
        this.wifiNetworks.addAll(scannedList);
        return scannedList;
    }

    /**
     * Handles each action the receiver was registered for; scan results and changes to network ids
     * both just rebuild the list.
     */
    void handleWifiEvent(Intent intent) {

        final String action = intent.getAction();
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
            int wifiState = intent.getIntExtra(
                    WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
            handleWifiState(wifiState);
        } else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION
                .equals(action)) {
            buildApList();
        } else if ("android.net.wifi.NETWORK_IDS_CHANGED".equals(action)) {
            buildApList();
        } else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION
                .equals(action)) {
            // The supplicant state is mapped to a NetworkInfo.DetailedState so both event kinds
            // reach updateConnectionState in one form.
            SupplicantState supState = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
            updateConnectionState(WifiInfo.getDetailedStateOf(supState));
        } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
            NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            NetworkInfo.DetailedState detailedState = networkInfo.getDetailedState();
            log(detailedState.name());
            // The connection SSID carries surrounding quotes, which are stripped before comparing
            // with the module's SSID.
            String connectedSSID = WifiNetwork.stripQuotes((wifiManager
                    .getConnectionInfo().getSSID()));
            if (detailedState == NetworkInfo.DetailedState.CONNECTED
                    && (connectedSSID != null)
                    && connectedSSID.equals(KeyFormatter.getApSsid(this))) {
                log(connectedSSID + " is connected.");
                if (connectedSSID.equals(KeyFormatter.getApSsid(this))) {
                    // The lookup runs only once per join, since modulePending being set keeps
                    // later CONNECTED events from repeating it.
                    if (!modulePending) {
                        String currentBssid = this.getCurrentBssid();
                        // Known module info for this BSSID goes to the front of apInfoList,
                        // cancels the timeout and posts a status update; otherwise a broadcast
                        // search to the module search address begins.
                        ApInfo apInfo = KeyFormatter.findApInfo(this,
                                currentBssid);
                        if (apInfo != null) {
                            if (apInfoList == null) {
                                apInfoList = new ArrayList<ApInfo>();
                                apInfoList.add(apInfo);
                            } else {
                                apInfoList.add(0, apInfo);
                            }
                            timeoutHandler.removeMessages(MSG_CONNECT_TIMEOUT);
                            timeoutHandler.sendEmptyMessage(MSG_UPDATE_STATUS);
                        } else {
                            log("Start to broadcast to find module info...");
                            moduleSearcher.start();
                            moduleSearcher.search(KeyFormatter.getModuleSearchAddress(this));
                        }
                        // From here back presses are swallowed, so the user cannot leave
                        // mid-setup.
                        backPressEnabled = false;

                        showMessage(R.color.blue, String.format(
                                getString(R.string.connected_ap),
                                KeyFormatter.getApSsid(this)));

                    }
                } else {
                    log("Disconnect it.");
                    wifiManager.disconnect();
                }

            } else if (detailedState == NetworkInfo.DetailedState.DISCONNECTED) {
                modulePending = false;

                releaseResources();
                updateButtons(false);

                showMessage(R.color.red, getString(R.string.ap_lost,
                        KeyFormatter.getApSsid(this)));
                setProgressBarIndeterminateVisibility(true);

            }
            // Every network state event is also forwarded so the list and monitor follow the
            // connection.
            updateConnectionState(detailedState);
        } else if (WifiManager.RSSI_CHANGED_ACTION.equals(action)) {
            // A null state refreshes signal data while keeping the last known detailed state.
            updateConnectionState(null);
        }
    }

    void updateButtons(final boolean wifiOn) {

        if (wifiOn != this.searchButton.isEnabled()) {
            this.searchButton.setEnabled(wifiOn);
        }

        if (!wifiOn) {
            this.passwordView.isEnabled();
        }

        // With no access point chosen, activation is blocked and focus goes to the SSID field.
        if (null == this.selectedAp) {
            this.activeButton.setEnabled(false);
            this.ssidView.requestFocus();
        } else if (wifiOn) {
            // A secured network needs a non-empty password before activation; the cursor is put at
            // the end of the text.
            if (!"open,none".equals(KeyFormatter.getSecurity(this.selectedAp.capabilities))) {

                this.activeButton.setEnabled(this.passwordView.getText().length() != 0);
                if (!this.passwordView.isEnabled()) {
                    this.passwordView.setEnabled(true);
                }

                this.passwordView.requestFocus();
                this.passwordView.setSelection(this.passwordView.getText().length());
            } else {
                // An open network can be activated straight away.
                if (!this.activeButton.isEnabled()) {
                    this.activeButton.setEnabled(true);
                }

                this.passwordView.isEnabled();
            }
        } else {
            // With Wi-Fi off, activation is disabled whatever was chosen.
            if (this.activeButton.isEnabled()) {
                this.activeButton.setEnabled(false);
            }

            this.ssidView.requestFocus();
        }
    }

    final void enableAndReconnect(int networkId) {
        // -1 marks a network with no supplicant id, which has nothing to enable.
        if (networkId != -1) {
            this.wifiManager.enableNetwork(networkId, true);
            this.wifiManager.reconnect();
            this.buildApList();
        }
    }

    void connectAsync(ScanResult scanResult, String password) {
        (new ApConfigTask(this, scanResult, password)).execute(null, null, null);
    }

    public boolean isNetworkAvailable(Context context) {
        // A null context, or no active network, counts as unavailable.
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                return activeNetworkInfo.isAvailable();
            }
        }

        return false;
    }

    private void handleWifiState(final int state) {
        // Any state other than enabled, including enabling and unknown, stops the monitor and
        // empties the list.
        if (state == WifiManager.WIFI_STATE_ENABLED) {
            wifiStateMonitor.start();
            this.buildApList();
        } else {
            wifiStateMonitor.stop();
            wifiNetworks.clear();
        }
    }

    /**
     * type: 1 无密码, 2 WEP, 3 WPA
     */
    static WifiConfiguration createConfiguration(WifiManager manager, String ssid, String password, int type) {
        // Builds a new configuration for the SSID with all bit sets cleared, after first removing
        // from the manager any existing configuration with the same SSID, so calling it has that
        // side effect even if the result is never added.
        WifiConfiguration config = new WifiConfiguration();
        config.allowedAuthAlgorithms.clear();
        config.allowedGroupCiphers.clear();
        config.allowedKeyManagement.clear();
        config.allowedPairwiseCiphers.clear();
        config.allowedProtocols.clear();
        // WifiConfiguration expects the SSID in double quotes to mark it as plain text; the same
        // holds for the keys below.
        config.SSID = "\"" + ssid + "\"";
        WifiConfiguration existing = KeyFormatter.findConfiguration(ssid, manager);
        if (existing != null) {
            manager.removeNetwork(existing.networkId);
        }

        // Type 1: open network, no key management and an empty WEP key at index 0.
        if (1 == type) {
            config.wepKeys[0] = "";
            config.allowedKeyManagement.set(KeyMgmt.NONE);
            config.wepTxKeyIndex = 0;
        }

        // Type 2: WEP with shared-key authentication, the password in quotes as key 0, and the
        // network flagged as hidden.
        if (2 == type) {
            config.hiddenSSID = true;
            config.wepKeys[0] = "\"" + password + "\"";
            config.allowedAuthAlgorithms.set(AuthAlgorithm.SHARED);
            config.allowedGroupCiphers.set(GroupCipher.CCMP);
            config.allowedGroupCiphers.set(GroupCipher.TKIP);
            config.allowedGroupCiphers.set(GroupCipher.WEP40);
            config.allowedGroupCiphers.set(GroupCipher.WEP104);
            config.allowedKeyManagement.set(KeyMgmt.NONE);
            config.wepTxKeyIndex = 0;
        }

        // Type 3: WPA pre-shared key with TKIP and CCMP ciphers, flagged as hidden and marked
        // enabled; any other type returns a configuration with only the SSID set.
        if (3 == type) {
            config.preSharedKey = "\"" + password + "\"";
            config.hiddenSSID = true;
            config.allowedAuthAlgorithms.set(AuthAlgorithm.OPEN);
            config.allowedGroupCiphers.set(GroupCipher.TKIP);
            config.allowedKeyManagement.set(KeyMgmt.WPA_PSK);
            config.allowedPairwiseCiphers.set(PairwiseCipher.TKIP);
            config.allowedGroupCiphers.set(GroupCipher.CCMP);
            config.allowedPairwiseCiphers.set(PairwiseCipher.CCMP);
            config.status = WifiConfiguration.Status.ENABLED;
        }

        return config;
    }

    /**
     * Blocks for up to 2000 ms per attempt, two attempts, while the command session is paused:
     * "+ok" returns true and appends "+ok", "+ERR..." stops with false and appends "+ERR", and
     * silence or other text retries.
     */
    boolean sendAtCommand(String cmd, StringBuffer retBuffer) {
        boolean result = false;
        if (null != commandSession) {
            commandSession.pause();
        }

        for (int i = 0; i < 2; i++) {
            // The buffer is cleared and the command sent while holding the lock; wait releases it
            // so the reply handler can append and notify.
            synchronized (responseBuffer) {
                responseBuffer.setLength(0);
                if (commandSender != null) {
                    lastCommandTime = System.currentTimeMillis();
                    commandSender.send(cmd);
                }
                // "AT+Z\r" gets no reply wait and counts as success, so the loop moves straight on
                // and it is sent on both passes.
                if ("AT+Z\r".equals(cmd)) {
                    // No reply is awaited for AT+Z
                    result = true;
                    continue;
                } else {
                    try {
                        responseBuffer.wait(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                String retStr = responseBuffer.toString().trim();
                if (retStr.equals("+ok")) {
                    if (retBuffer != null) {
                        retBuffer.append("+ok");
                    }
                    result = true;
                    break;
                } else if (retStr.startsWith("+ERR")) {
                    if (retBuffer != null) {
                        retBuffer.append("+ERR");
                    }
                    break;
                }
            }
        }

        // The session resumes on every path, success or failure.
        if (null != commandSession) {
            commandSession.resume();
        }
        return result;
    }

    /**
     * Returns true only when the configuration needs the keystore and the keystore is locked,
     * after starting the unlock screen; callers then skip reconnecting.
     */
    private boolean unlockCredentialsIfNeeded(WifiConfiguration config) {
        boolean retVal = false;
        if (KeyFormatter.requiresKeystore(config)) {
            if (!KeyFormatter.isKeystoreUnlocked()) {
                startActivity(new Intent("com.android.credentials.UNLOCK"));
                retVal = true;
            }
        }
        return retVal;
    }

    private void updateConnectionState(NetworkInfo.DetailedState detailedState) {
        // With Wi-Fi off, only the monitor is stopped and no state is recorded.
        if (!wifiManager.isWifiEnabled()) {
            wifiStateMonitor.stop();
            return;
        }
        // The monitor is paused while an IP address is being obtained and runs in every other
        // state.
        if (detailedState == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
            wifiStateMonitor.stop();
        } else {
            wifiStateMonitor.start();
        }
        connectionInfo = wifiManager.getConnectionInfo();
        // A null state keeps lastDetailedState, so RSSI updates reuse the last known state.
        if (detailedState != null) {
            lastDetailedState = detailedState;
        }
        for (int i = wifiNetworks.size() - 1; i >= 0; i--) {
            wifiNetworks.get(i).updateState(connectionInfo, lastDetailedState);
        }
        // Reaching connected, disconnected or failed rebuilds the list and re-enables configured
        // networks.
        if (autoManage
                && (detailedState == NetworkInfo.DetailedState.CONNECTED
                || detailedState == NetworkInfo.DetailedState.DISCONNECTED || detailedState == NetworkInfo.DetailedState.FAILED)) {
            buildApList();
            disableOtherNetworks();
        }

    }

    /**
     * 连接需要密码的Wi-Fi网络
     */
    void connectSecurityAp(WifiNetwork network, String password) {

        log("connectSecurityAP- " + network);
        // A null result from KeyFormatter.buildConfiguration means the network's existing setup is
        // used: unlock credentials if needed, otherwise enable and reconnect by its id.
        WifiConfiguration endWifiConfig = KeyFormatter.buildConfiguration(network,
                password);
        if (endWifiConfig == null) {
            if (network != null) {
                boolean unlocked = unlockCredentialsIfNeeded(network
                        .getConfiguration());
                if (!unlocked) {
                    enableAndReconnect(network.getNetworkId());
                }
            }
        } else {
            // A config with an id is updated in place and saved, and only when a network object
            // was given.
            if (endWifiConfig.networkId != -1) {

                // Network already exists in the supplicant; update it.
                if (network != null) {

                    wifiManager.updateNetwork(endWifiConfig);
                    saveConfig();
                }
            } else {
                // 新的接入点
                int endNetworkId = wifiManager
                        .addNetwork(endWifiConfig);
                // A new network is enabled without disabling others; if credentials had to be
                // unlocked it is saved for later, otherwise it is enabled and reconnected at once.
                if (endNetworkId != -1) {
                    wifiManager.enableNetwork(endNetworkId, false);
                    endWifiConfig.networkId = endNetworkId;
                    boolean unlocked = false;
                    unlocked = unlockCredentialsIfNeeded(endWifiConfig);
                    if (unlocked) {
                        saveConfig();
                    } else {
                        enableAndReconnect(endNetworkId);
                    }
                }
            }
        }
    }

    void showMessage(int color, String msg) {

        // -1 selects gray; any other value is taken as a color resource id.
        if (color == -1) {
            messageView.setTextColor(Color.GRAY);
        } else {
            messageView.setTextColor(getResources().getColor(color));
        }
        messageView.setText(msg);
        messageView.setVisibility(View.VISIBLE);
    }

}
