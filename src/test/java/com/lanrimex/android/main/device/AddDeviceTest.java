/*
 * Tests the SmartLink add-device flow under Robolectric against two local servers: CloudStandIn
 * holds the user account, and NewPlugStandIn answers as a new plug with MAC ACCF23112233. setUp
 * registers and logs in an account over plain HTTP and stores the token. joinWifi sets the
 * shadowed Wi-Fi and connectivity state and broadcasts it, and smartLinkScreen walks from
 * AddDeviceActivity to SmartLinkActivity. Because pairing runs off the main thread, nextStarted
 * polls until a screen starts. Tests check the outcome on the server, in the local Device table,
 * and in toasts and dialogs.
 */
package com.lanrimex.android.main.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrimex.android.R;
import com.lanrimex.android.main.MainActivity;
import com.lanrimex.android.model.device.Device;
import com.lanrimex.android.util.PreferenceStore;
import com.orm.SugarRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import standin.CloudStandIn;
import standin.NewPlugStandIn;

/**
 * Adding a plug with SmartLink, from the add-device screen, against the cloud and new-plug
 * stand-ins; Robolectric's Wi-Fi shadows stand for the phone's Wi-Fi.
 */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {
    /**
     * Plug MAC without separators; the account and the local database are expected to hold it as
     * AC:CF:23:11:22:33.
     */
    static final String MAC = "ACCF23112233";
    static final String ACCOUNT = "anna@example.com";
    CloudStandIn cloud;
    NewPlugStandIn plug;
    Context context;

    @Before
    public void setUp() throws Exception {
        cloud = CloudStandIn.start(0, 0);
        System.setProperty("lanrimex.standin", "127.0.0.1:" + cloud.restPort());
        plug = NewPlugStandIn.start(MAC, cloud, "HomeWifi", "secret", 0);
        context = RuntimeEnvironment.getApplication();
        // The token is stored before any screen is built, so the add flow runs for this account.
        PreferenceStore.saveAccessToken(context, logIn(cloud, ACCOUNT));
    }

    @After
    public void tearDown() {
        plug.stop();
        cloud.stop();
    }

    /** A user account in the cloud stand-in; returns its access token. */
    static String logIn(CloudStandIn cloud, String account) throws Exception {
        // The same body serves both register and login.
        String auth = "{\"authentication\":{\"userAccount\":\"" + account + "\",\"password\":\"pass1234\"}}";
        post(cloud, "user/register", auth);
        String reply = post(cloud, "user/login", auth);
        // Keeps only the hex accessToken from the reply; if the pattern does not match, replaceAll
        // returns the whole reply.
        return reply.replaceAll(".*\"accessToken\":\"([0-9a-f]+)\".*", "$1");
    }

    static String post(CloudStandIn cloud, String endpoint, String body) throws Exception {
        // setDoOutput(true) makes HttpURLConnection send a POST, and getInputStream throws on an
        // HTTP error status, so a failed register or login fails setUp.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + cloud.restPort() + "/api/V1/" + endpoint).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The phone on the Wi-Fi network ssid (null: no Wi-Fi), told by the sticky broadcast. */
    static void joinWifi(Context context, String ssid, String bssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        // With ssid null the WifiInfo stays empty, the network is DISCONNECTED and there is no
        // active network.
        if (ssid != null) {
            shadowOf(info).setSSID(ssid);
            shadowOf(info).setBSSID(bssid);
            shadowOf(info).setNetworkId(1);
        }
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(info);
        NetworkInfo network = ShadowNetworkInfo.newInstance(ssid != null ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, ssid != null);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network);
        shadowOf(cm).setActiveNetworkInfo(ssid != null ? network : null);
        // A sticky broadcast also reaches receivers registered later, so a screen opened after
        // this call still sees the current Wi-Fi state; idling delivers it to receivers already
        // registered.
        context.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the activity starts another screen, for at most 10 s. */
    static Intent nextStarted(Activity activity) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        Intent intent;
        // Real time is used because pairing runs on other threads: each pass idles the main looper
        // so their posted results run, then sleeps 20 ms. getNextStartedActivity removes the
        // intent it returns.
        while ((intent = shadowOf(activity).getNextStartedActivity()) == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("no screen started", intent);
        return intent;
    }

    /** From the add button's screen to the SmartLink screen, as a user does. */
    static SmartLinkActivity openSmartLink() throws InterruptedException {
        return smartLinkScreen().get();
    }

    static ActivityController<SmartLinkActivity> smartLinkScreen() throws InterruptedException {
        // MODE_SMART_LINK is passed as the intent's flags and selects the SmartLink path of the
        // next-step button.
        AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class,
                new Intent().setFlags(AddDeviceActivity.MODE_SMART_LINK)).setup().get();
        add.findViewById(R.id.btn_next_step).performClick();
        Intent next = nextStarted(add);
        assertEquals(SmartLinkActivity.class.getName(), next.getComponent().getClassName());
        // Returns the controller so a test can drive the screen's lifecycle; openSmartLink needs
        // only the activity.
        return Robolectric.buildActivity(SmartLinkActivity.class, next).setup();
    }

    static void connect(SmartLinkActivity link, String password) {
        ((EditText) link.findViewById(R.id.et_wifi_password)).setText(password);
        link.findViewById(R.id.btn_conn).performClick();
    }

    @Test
    public void smartLinkAddsThePlugToTheAccount() throws Exception {
        joinWifi(context, null, null);
        SmartLinkActivity link = openSmartLink();
        TextView ssid = link.findViewById(R.id.tv_ssid);
        // Without Wi-Fi, the SSID field shows the no-connection text.
        assertEquals(link.getString(R.string.no_wifi_conn), ssid.getText().toString());

        joinWifi(context, "HomeWifi", "0a:0b:0c:0d:0e:0f");
        // Joining after the screen has opened updates the SSID right away.
        assertEquals("HomeWifi", ssid.getText().toString());
        connect(link, "secret");

        Intent main = nextStarted(link);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Main is started with exactly these two flags, replacing the task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags());
        assertEquals(link.getString(R.string.add_success), ShadowToast.getTextOfLatestToast());
        assertEquals("AC:CF:23:11:22:33", cloud.devices(ACCOUNT).get(0).get("mac").getAsString());
        // The MAC is stored with colons, both on the server and in the local Device table.
        assertEquals("AC:CF:23:11:22:33", SugarRecord.listAll(Device.class).get(0).getMac());
    }

    @Test
    public void smartLinkWithNoPlugAnsweringTimesOut() throws Exception {
        joinWifi(context, null, null);
        SmartLinkActivity link = openSmartLink();
        assertEquals(link.getString(R.string.no_wifi_conn), ((TextView) link.findViewById(R.id.tv_ssid)).getText().toString());
        connect(link, "secret");
        // The short real sleep gives the connect attempt time to start on its thread; then the
        // simulated clock moves 61 s, far enough for the timeout to fire.
        Thread.sleep(500);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(link.getString(R.string.conn_timeout), shadowOf(dialog).getMessage().toString());
        // A timeout adds nothing to the account.
        assertTrue(cloud.devices(ACCOUNT).isEmpty());
    }

    @Test
    public void reAddingAnAddedPlugShowsItsMessageAndReturnsToMain() throws Exception {
        joinWifi(context, "HomeWifi", "0a:0b:0c:0d:0e:0f");
        SmartLinkActivity first = openSmartLink();
        connect(first, "secret");
        // The first add completes, and its MainActivity intent is consumed here.
        nextStarted(first);

        SmartLinkActivity again = openSmartLink();
        connect(again, "secret");
        Intent main = nextStarted(again);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Adding the same plug again shows the ERROR_CODE_10020 text and still returns to main,
        // and the account keeps one device.
        assertEquals(again.getString(R.string.ERROR_CODE_10020), ShadowToast.getTextOfLatestToast());
        assertEquals(1, cloud.devices(ACCOUNT).size());
    }

    @Test
    public void leavingTheSmartLinkScreenStopsItFollowingWifiChanges() throws Exception {
        joinWifi(context, "HomeWifi", "0a:0b:0c:0d:0e:0f");
        ActivityController<SmartLinkActivity> link = smartLinkScreen();
        // Destroying the screen leaves no WifiStateReceiver registered.
        link.pause().stop().destroy();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .anyMatch(r -> r.broadcastReceiver instanceof WifiStateReceiver));
    }
}
