/*
 * Sends the current Wi-Fi name and password to a new device over smart link, then looks the device
 * up on the server and registers it. onClick starts the linker and onLinked stores the device MAC.
 * onCompleted formats the MAC and starts a Timer; each tick, through SmartLinkPollTask and
 * SmartLinkHandler, calls onPollTick, which queries the server by MAC. The single progressDialog
 * is replaced at each stage, and each cancel listener stops the linker, the polling or both.
 */
package com.lanrimex.android.main.device;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.lanrimex.android.R;
import com.lanrimex.android.api.DeviceApi;
import com.lanrimex.android.base.BaseActivity;
import com.lanrimex.android.main.MainActivity;
import com.lanrimex.android.util.DialogHelper;
import com.lanrimex.android.util.PreferenceStore;
import com.lanrimex.android.widget.GothamButton;
import com.lanrimex.android.widget.GothamEditText;
import com.lanrimex.android.widget.GothamTextView;
import com.hiflying.smartlink.ISmartLinker;
import com.hiflying.smartlink.OnSmartLinkListener;
import com.hiflying.smartlink.SmartLinkedModule;
import com.hiflying.smartlink.v7.MulticastSmartLinker;

import java.util.Timer;
import java.util.TimerTask;

public class SmartLinkActivity extends BaseActivity implements OnSmartLinkListener {

    /**
     * Delay before the first poll; with POLL_PERIOD_MS the queries run about 0.1 s, 10.1 s, 20.1 s
     * and so on after onCompleted.
     */
    public static final int INITIAL_DELAY_MS = 100;

    /** 每轮轮询间隔(ms) */
    public static final int POLL_PERIOD_MS = 10000;

    public static final String SMARTLINK_VERSION_EXTRA = "EXTRA_SMARTLINK_VERSION";

    static final String TAG = "SmartLinkActivity";

    /**
     * Poll ticks since the last connect tap. onClick resets it and onPollTick raises it.
     * SmartLinkQueryCallback stops retrying server failures once it passes 5, which is the sixth
     * tick, about 50 s in.
     */
    int retryCount;

    private BroadcastReceiver connectivityReceiver;

    /**
     * Created when the activity is built, so it belongs to the main looper, and ticks from the
     * Timer thread run onPollTick on the UI thread.
     */
    Handler handler = new SmartLinkHandler(this);

    private GothamButton connectButton;
    ScrollView contentScroll;

    private String macAddress;

    private CheckBox hidePasswordBox;

    /**
     * Shared with the callbacks, which hide, dismiss or replace it as the flow moves from one
     * stage to the next.
     */
    ProgressDialog progressDialog;

    ISmartLinker smartLinker;

    private Timer pollTimer;
    private TimerTask pollTask;
    GothamEditText passwordView;
    GothamTextView ssidView;

    private void bindListeners() {
        hidePasswordBox.setOnCheckedChangeListener(new PasswordVisibilityListener(this));
        connectButton.setOnClickListener(this);
        smartLinker.setOnSmartLinkListener(this);
    }

    private void findViews() {
        hidePasswordBox = findViewById(R.id.cb_hide_password);
        ssidView = findViewById(R.id.tv_ssid);
        passwordView = findViewById(R.id.et_wifi_password);
        passwordView.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/Gotham_Book.ttf"));
        connectButton = findViewById(R.id.btn_conn);
        contentScroll = findViewById(R.id.scroll_content);
        new Handler().post(new ScrollToBottomRunnable(this));

        ImageView imageview = findViewById(R.id.iv_add_group_img);
        imageview.setBackgroundResource(R.drawable.smartlink_1_anim);
        AnimationDrawable animation = (AnimationDrawable) imageview.getBackground();
        animation.start();
    }

    /**
     * Runs on the UI thread through SmartLinkHandler; the count is raised before the request so
     * the callback sees how many queries have been sent.
     */
    final void onPollTick() {
        retryCount = retryCount + 1;
        new DeviceApi(this).getProductNoByMac(accessToken, macAddress, new SmartLinkQueryCallback(this));
    }

    final void goToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        // Clearing the task leaves MainActivity as the only screen, so back cannot return to the
        // pairing flow.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /** 开始配对 */
    private void startSmartLink() {
        try {
            smartLinker.start(this, passwordView.getText().toString(), ssidView.getText()
                    .toString());
            progressDialog = ProgressDialog.show(this, "", getString(R.string.validation), true,
                    true, new StopOnCancelListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startPollTimer() {

        // stopPollTimer nulls both fields because a cancelled Timer or TimerTask cannot be
        // scheduled again; these checks build fresh ones for the next run.
        if (pollTimer == null) {
            pollTimer = new Timer();
        }
        if (pollTask == null) {
            pollTask = new SmartLinkPollTask(this);
        }

        if (pollTimer != null && pollTask != null) {
            pollTimer.schedule(pollTask, INITIAL_DELAY_MS, POLL_PERIOD_MS); // 10s
        }
    }

    final void stopPollTimer() {
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }

        if (pollTask != null) {
            pollTask.cancel();
            pollTask = null;
        }
    }

    /**
     * 点配对 触发配对过程
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_conn) {
            // A blank or whitespace-only SSID means no Wi-Fi network was read, so pairing is
            // refused with a toast.
            if (!TextUtils.isEmpty(ssidView.getText().toString().trim())) {
                retryCount = 0;
                startSmartLink();
            } else {
                Toast.makeText(this, "no wifi conn", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // smartLink 配对结束
    @Override
    public void onCompleted() {
        // Without a MAC from onLinked nothing happens here, and the current dialog stays up.
        if (!TextUtils.isEmpty(macAddress)) {
            Log.i(TAG, "mMacAddress:" + macAddress);
            // Each insert index accounts for the colons already added, so AABBCCDDEEFF becomes
            // AA:BB:CC:DD:EE:FF; a value under 10 characters makes insert throw.
            StringBuffer sb = new StringBuffer(macAddress);
            sb.insert(2, ":");
            sb.insert(5, ":");
            sb.insert(8, ":");
            sb.insert(11, ":");
            sb.insert(14, ":");
            macAddress = sb.toString();

            startPollTimer();
            progressDialog.hide();
            progressDialog = ProgressDialog.show(this, "",
                    getString(R.string.smart_link_success), true, true, new SmartLinkCancelListener(
                            this));
        }

    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_ap, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the Timer so no more ticks reach a destroyed activity, and releases the receiver
        // registered in setupContent.
        stopPollTimer();
        unregisterReceiver(connectivityReceiver);
    }

    @Override
    public void onLinked(SmartLinkedModule module) {

        progressDialog.hide();

        Log.i("info", "smartLinkedModule---" + module.getMac());

        progressDialog = ProgressDialog.show(this, "", getString(R.string.looking_for_device), true, true,
                new SmartLinkStopListener(this));

        // A reported MAC beginning with "04" is not stored, so macAddress keeps its earlier value
        // and onCompleted may skip polling.
        if (!module.getMac().substring(0, 2).equals("04")) {
            macAddress = module.getMac();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.title_ap) {
            startActivity(new Intent(SmartLinkActivity.this, ApConnectionActivity.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTimeOut() {
        Log.i("info", "onTimeOut");
        progressDialog.hide();

        stopPollTimer();
        DialogHelper.showMessage(this, getString(R.string.conn_timeout));
    }

    final String getCurrentSsid() {
        String ssid = "";
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(
                Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return ssid;
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info != null) {
            // The platform returns the SSID wrapped in double quotes, which are stripped here; no
            // WifiManager or no connection info gives an empty string.
            ssid = info.getSSID().replaceAll("\"", "");
            return ssid;
        }

        return ssid;
    }

    private void setupContent() {
       
        toolbar.setNavigationIcon(R.mipmap.icon_nav_arrowleft);
        titleView.setText(R.string.conn_wifi);
      
        ssidView.setText(getCurrentSsid());
        // Restores the password that AddDeviceCallback last saved for this SSID and puts the
        // cursor after it.
        passwordView.setText(PreferenceStore.getSmartLinkWifiPassword(this, ssidView.getText().toString()));
        passwordView.setSelection(passwordView.getText().length());
        connectivityReceiver = new WifiStateReceiver(this);
        // Listens, until onDestroy, for connectivity changes so WifiStateReceiver can react to
        // network switches.
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_smartlink);

        if (getIntent().getIntExtra(SMARTLINK_VERSION_EXTRA, 7) == 7) {
            smartLinker = MulticastSmartLinker.getInstance();
        } else {
            smartLinker = MulticastSmartLinker.getInstance();
        }

        ((MulticastSmartLinker) smartLinker).setMixType(1);
     
        // Order matters: findViews fills the view fields, bindListeners needs them and
        // smartLinker, and setupContent needs the views.
        initToolbar();
        findViews();
        bindListeners();
        setupContent();
    }

}
