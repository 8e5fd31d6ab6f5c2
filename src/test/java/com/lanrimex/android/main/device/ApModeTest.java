/*
 * Drives the AP-mode add-plug flow end to end under Robolectric. setUp starts a CloudStandIn and a
 * NewPlugStandIn, logs the test account in, points the AP preferences at the plug on the loopback
 * address, and fakes both the Wi-Fi scan and a saved home network. The helpers must run in order:
 * startApScreen reaches APWifiActivity through SmartLinkActivity and ApConnectionActivity,
 * reachCommandMode feeds it connectivity broadcasts until the search button is enabled, and
 * chooseHomeNetwork picks the home network and types its password. Tests then check the plug, the
 * cloud account, the local Device table, toasts and the AP settings screen.
 */
package com.lanrimex.android.main.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrimex.android.R;
import com.lanrimex.android.main.MainActivity;
import com.lanrimex.android.main.device.slap.APWifiActivity;
import com.lanrimex.android.main.device.slap.KeyFormatter;
import com.lanrimex.android.main.device.slap.SmartLinkAPSettingActivity;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import standin.CloudStandIn;
import standin.NewPlugStandIn;

/**
 * Adding a plug in AP mode: the phone joins the plug's own access point and hands it the home
 * network over UDP, against the new-plug and cloud stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class ApModeTest {
    /**
     * SSID of the plug's access point, written into the ap_ssid preference and offered in the fake
     * scan, so the network the phone joins matches the configured AP name.
     */
    static final String PLUG_AP = "SmartPlug";
    /**
     * BSSID used both in the scan result and when joining the plug's AP; reachCommandMode looks
     * the module up by this value through KeyFormatter.findApInfo.
     */
    static final String PLUG_BSSID = "ac:cf:23:11:22:34";
    /**
     * New servers are started for every test in setUp and stopped in tearDown, so no plug or cloud
     * state carries from one test into the next.
     */
    CloudStandIn cloud;
    NewPlugStandIn plug;
    Context context;
    WifiManager wifi;

    @Before
    public void setUp() throws Exception {
        cloud = CloudStandIn.start(0, 0);
        // The app reaches the cloud through this system property, so it has to be set before any
        // activity is built.
        System.setProperty("lanrimex.standin", "127.0.0.1:" + cloud.restPort());
        // The plug is started knowing the home network's SSID and password; the wrong-password
        // test relies on it refusing credentials that do not match.
        plug = NewPlugStandIn.start(AddDeviceTest.MAC, cloud, "HomeWifi", "secret", 0);
        context = RuntimeEnvironment.getApplication();
        // A token for the test account is stored first, so the flow talks to the cloud as a
        // logged-in user; logIn is shared with AddDeviceTest.
        PreferenceStore.saveAccessToken(context, AddDeviceTest.logIn(cloud, AddDeviceTest.ACCOUNT));
        // The AP settings point at the plug stand-in on this machine.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("ap_ssid", PLUG_AP)
                .putString("module_address", "127.0.0.1").putString("module_port", String.valueOf(plug.apPort())).commit();
        // Android gives out Wi-Fi scan results only with location permission, so both location
        // permissions are granted before any screen scans.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Two networks are visible: the secured home network and the open plug AP.
        // chooseHomeNetwork expects exactly one entry in the search dialog, so the plug's own AP
        // must not be offered there.
        shadowOf(wifi).setScanResults(Arrays.asList(scanResult("HomeWifi", "0a:0b:0c:0d:0e:0f", "[WPA2-PSK-CCMP][ESS]"),
                scanResult(PLUG_AP, PLUG_BSSID, "[ESS]")));
        // A saved configuration for the home network;
        // aHomeNetworkThePhoneHasNotSavedIsAddedToRejoinIt removes it to cover the case where the
        // app has to save it itself.
        WifiConfiguration home = new WifiConfiguration();
        home.SSID = "HomeWifi";
        // WifiConfiguration takes an ASCII passphrase wrapped in double quotes.
        home.preSharedKey = "\"secret\"";
        wifi.addNetwork(home);
    }

    @After
    public void tearDown() {
        plug.stop();
        cloud.stop();
    }

    /**
     * Sets only SSID, BSSID and capabilities; a capabilities string such as [WPA2-PSK-CCMP][ESS]
     * marks a secured network, and [ESS] alone marks an open one.
     */
    static ScanResult scanResult(String ssid, String bssid, String capabilities) {
        ScanResult r = new ScanResult();
        r.SSID = ssid;
        r.BSSID = bssid;
        r.capabilities = capabilities;
        return r;
    }

    /** Idles the main looper, letting time pass, until the condition holds (at most 15 s). */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Each round advances virtual time by 100 ms, so delayed posts on the main looper fire,
        // and sleeps 20 ms of real time, so threads talking to the servers over sockets can make
        // progress.
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            // Once 15 s of wall-clock time have passed, the description becomes the failure
            // message instead of the loop running forever.
            assertTrue("waited in vain for " + what, System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** The phone reports it is connected to the network (the broadcast APWifiActivity follows). */
    void connected(String ssid, String bssid) {
        // The current network is changed in WifiManager before the CONNECTED broadcast, so a
        // receiver that reads the connection info sees the new SSID and BSSID.
        AddDeviceTest.joinWifi(context, ssid, bssid);
        networkState(NetworkInfo.DetailedState.CONNECTED);
    }

    /** The phone reports the state of its Wi-Fi connection. */
    void networkState(NetworkInfo.DetailedState state) {
        // The last argument reports the info as connected only for CONNECTED; intermediate states
        // such as OBTAINING_IPADDR are reported as not connected.
        NetworkInfo info = ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_WIFI, 0, true,
                state == NetworkInfo.DetailedState.CONNECTED);
        context.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
        // Idling delivers the broadcast to the registered receivers before the caller looks at the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** From the SmartLink screen's menu through the AP connection screen to the AP screen. */
    APWifiActivity openApScreen() throws InterruptedException {
        APWifiActivity ap = startApScreen();
        reachCommandMode(ap);
        return ap;
    }

    /** The AP screen as the AP connection screen opens it, once the phone is on the plug's AP. */
    APWifiActivity startApScreen() throws InterruptedException {
        // The phone starts on the home network and moves to the plug's AP only after the AP
        // connection screen's next-step click, as a user would.
        AddDeviceTest.joinWifi(context, "HomeWifi", "0a:0b:0c:0d:0e:0f");
        SmartLinkActivity link = AddDeviceTest.openSmartLink();
        shadowOf(link).clickMenuItem(R.id.title_ap);
        Intent next = AddDeviceTest.nextStarted(link);
        ApConnectionActivity apConnection = Robolectric.buildActivity(ApConnectionActivity.class, next).setup().get();
        apConnection.findViewById(R.id.btn_next_step).performClick();
        // The phone switches to the plug's AP after the click; the intent started next must then
        // be APWifiActivity.
        AddDeviceTest.joinWifi(context, PLUG_AP, PLUG_BSSID);
        next = AddDeviceTest.nextStarted(apConnection);
        assertEquals(APWifiActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(APWifiActivity.class, next).setup().get();
    }

    /** The plug's module found on its AP and put into command mode. */
    void reachCommandMode(APWifiActivity ap) throws InterruptedException {
        // CONNECTED is reported twice. The first broadcast starts the module lookup, and the wait
        // makes sure findApInfo has a result before the second broadcast, after which the screen
        // is expected to enter command mode.
        connected(PLUG_AP, PLUG_BSSID);
        waitFor("the plug's module found", () -> KeyFormatter.findApInfo(context, PLUG_BSSID) != null);
        connected(PLUG_AP, PLUG_BSSID);
        // Command mode shows as an enabled search button together with a non-empty status message.
        waitFor("command mode", () -> ap.findViewById(R.id.btn_search).isEnabled()
                && ((TextView) ap.findViewById(R.id.tv_message)).getText().length() > 0);
    }

    /** Chooses the home network in the search dialog and types its password. */
    static void chooseHomeNetwork(APWifiActivity ap, String password) {
        ap.findViewById(R.id.btn_search).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = dialog.getListView();
        assertEquals(1, list.getAdapter().getCount());
        // Clicking the row view the adapter builds for position 0 selects the network, and the
        // positive button then confirms it.
        list.getAdapter().getView(0, null, list).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("HomeWifi", ((TextView) ap.findViewById(R.id.tv_ssid)).getText().toString());
        ((EditText) ap.findViewById(R.id.et_password)).setText(password);
    }

    @Test
    public void aPlugGivenAWrongPasswordNeverComesOnlineAndTheScreenGivesUp() throws Exception {
        APWifiActivity ap = openApScreen();
        chooseHomeNetwork(ap, "wrong password");
        ap.findViewById(R.id.btn_active).performClick();

        // isFinishing turns true when the screen gives up on the plug coming online; the latest
        // toast gives the reason.
        waitFor("the screen to give up", ap::isFinishing);
        assertEquals(ap.getString(R.string.toast_reconnect_failed), ShadowToast.getTextOfLatestToast());
        // The plug never joined the home network, and the cloud account gained no device.
        assertTrue(!plug.joined() && cloud.devices(AddDeviceTest.ACCOUNT).isEmpty());
    }

    @Test
    public void apModeConfiguresThePlugWhichIsThenAdded() throws Exception {
        APWifiActivity ap = openApScreen();
        chooseHomeNetwork(ap, "secret");
        assertTrue(ap.findViewById(R.id.btn_active).isEnabled());
        ap.findViewById(R.id.btn_active).performClick();

        // After the plug accepts the credentials, the phone is moved back to the home network so
        // the screen can reach the cloud and register the device.
        waitFor("the plug joins the home network", () -> plug.joined());
        AddDeviceTest.joinWifi(context, "HomeWifi", "0a:0b:0c:0d:0e:0f");
        // A one-element array lets the lambda keep the intent it polled, because
        // getNextStartedActivity consumes it.
        Intent[] started = new Intent[1];
        waitFor("the main screen", () -> (started[0] = shadowOf(ap).getNextStartedActivity()) != null);
        Intent main = started[0];
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(ap.getString(R.string.add_success), ShadowToast.getTextOfLatestToast());
        // The device is registered under the account in the cloud and also stored locally with a
        // device number.
        assertEquals("AC:CF:23:11:22:33", cloud.devices(AddDeviceTest.ACCOUNT).get(0).get("mac").getAsString());
        assertNotNull(SugarRecord.listAll(Device.class).get(0).getDeviceNo());
    }

    @Test
    public void aHomeNetworkThePhoneHasNotSavedIsAddedToRejoinIt() throws Exception {
        // Forgets every saved network, including the home one from setUp, and reruns the success
        // flow; afterwards HomeWifi has to be configured again so the phone can rejoin it.
        for (WifiConfiguration saved : wifi.getConfiguredNetworks()) {
            wifi.removeNetwork(saved.networkId);
        }
        apModeConfiguresThePlugWhichIsThenAdded();
        assertNotNull(KeyFormatter.findConfiguration("HomeWifi", wifi));
    }

    @Test
    public void obtainingAnAddressOnThePlugsApIsNoLostConnection() throws Exception {
        APWifiActivity ap = startApScreen();
        // OBTAINING_IPADDR is an intermediate state while joining the plug's AP. It must not
        // produce the lost-connection message, and the flow must still reach command mode
        // afterwards.
        networkState(NetworkInfo.DetailedState.OBTAINING_IPADDR);
        assertNotEquals(ap.getString(R.string.ap_lost, PLUG_AP), ((TextView) ap.findViewById(R.id.tv_message)).getText().toString());
        reachCommandMode(ap);
    }

    @Test
    public void nextWithoutAnyWifiConnectionSaysTheConnectionIsLost() throws Exception {
        APWifiActivity ap = openApScreen();
        chooseHomeNetwork(ap, "secret");
        // A null SSID and BSSID leave the phone on no Wi-Fi at the moment the activate button is
        // pressed, which must report the plug's AP as lost.
        AddDeviceTest.joinWifi(context, null, null);
        ap.findViewById(R.id.btn_active).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ap.getString(R.string.ap_lost, PLUG_AP), ((TextView) ap.findViewById(R.id.tv_message)).getText().toString());
    }

    /** Types the value into the preference's dialog and confirms it, as a user does. */
    static void edit(SmartLinkAPSettingActivity settings, String key, String value, boolean expectSavable) {
        EditTextPreference preference = (EditTextPreference) settings.findPreference(key);
        ListView list = settings.getListView();
        int position = 0;
        // ListView clicks work by position, so the preference's index is found in the screen's
        // root adapter.
        while (settings.getPreferenceScreen().getRootAdapter().getItem(position) != preference) {
            position++;
        }
        // Clicking the row opens the EditTextPreference's dialog once the looper idles.
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) preference.getDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText(value);
        // The OK button is enabled only for valid input. For example, port 70000 is above the
        // 65535 maximum and leaves it disabled, while 49000 enables it.
        assertEquals(expectSavable, dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        if (expectSavable) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // A second confirmation dialog follows the first OK and must also be accepted; only
            // then is the value saved and shown as the summary.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(value, preference.getSummary().toString());
        } else {
            // Invalid input is discarded by dismissing the dialog, so the earlier value stays and
            // a later edit of the same key can succeed.
            dialog.dismiss();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void apSettingsAreEditedFromTheApScreensWarning() throws Exception {
        // Only the plug's AP is scanned, and it is secured, which makes the AP screen warn about
        // its password and offer the settings.
        shadowOf(wifi).setScanResults(Arrays.asList(scanResult(PLUG_AP, PLUG_BSSID, "[WPA2-PSK-CCMP][ESS]")));
        AddDeviceTest.joinWifi(context, "HomeWifi", "0a:0b:0c:0d:0e:0f");
        // Built without an intent while the phone is on the home network.
        APWifiActivity ap = Robolectric.buildActivity(APWifiActivity.class).setup().get();
        waitFor("the warning", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(ap.getString(R.string.password_not_empty, PLUG_AP), shadowOf(warning).getMessage().toString());
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The warning's positive button starts the settings screen for a result; that screen is
        // built here from the intent.
        Intent next = shadowOf(ap).getNextStartedActivityForResult().intent;
        SmartLinkAPSettingActivity settings = Robolectric.buildActivity(SmartLinkAPSettingActivity.class, next).setup().get();

        edit(settings, "ap_ssid", "Plug-2", true);
        edit(settings, "module_address", "127.0.0.2", true);
        edit(settings, "module_port", "70000", false);
        edit(settings, "module_port", "49000", true);
        // KeyFormatter reads back the edited preferences, with the port parsed to an int.
        assertEquals("Plug-2", KeyFormatter.getApSsid(ap));
        assertEquals("127.0.0.2", KeyFormatter.getModuleAddress(ap));
        assertEquals(49000, KeyFormatter.getModulePort(ap));
    }
}
