/*
 * Exercises the main screen's device list, and the screens it opens, against a CloudStandIn
 * holding four devices for one user. startApp logs in with the cloud's token, builds MainActivity
 * and waits until all four rows are laid out. The helpers read rows by adapter position, open the
 * activity the main screen last started, and poll with waitFor. Tests drive the switches,
 * dragging, countdown and max-on-time pickers, the offline dialog, the extender and firmware
 * screens, and pull-to-refresh, checking the cloud's copy, the SugarRecord tables and the views.
 * stop resets the static MyApplication flags that some tests change.
 */
package com.lanrimex.android.main.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.google.gson.JsonObject;
import com.lanrimex.android.R;
import com.lanrimex.android.TestApp;
import com.lanrimex.android.application.MyApplication;
import com.lanrimex.android.main.MainActivity;
import com.lanrimex.android.main.detail.MaxOnTimeActivity;
import com.lanrimex.android.main.detail.WifiOperationActivity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.CloudStandIn;
import standin.PlugStandIn;

/** The device tab's jobs, started as the app does after login, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {

    static final String USER = "plugs@example.com";
    CloudStandIn cloud;
    MainActivity main;
    RecyclerView list;

    /**
     * Delegates to TestApp.deviceJson so device JSON is built the same way everywhere; every
     * field, including the online flag and the state, is passed as a string.
     */
    public static String device(String no, String name, String model, String online, String state, String value) {
        return TestApp.deviceJson(no, name, model, online, state, value);
    }

    @Before
    public void startApp() throws Exception {
        cloud = CloudStandIn.start(0, 0);
        System.setProperty("lanrimex.standin", "127.0.0.1:" + cloud.restPort());
        // Rows follow insertion order: D1 is online and off, D2 online and on, D3 offline, and D4
        // a GAO-010F whose value R:0 the extender test later sees become R:1.
        cloud.addDevice(USER, device("D1", "Lamp", "GAO-010A", "1", "0", ""));
        cloud.addDevice(USER, device("D2", "Heater", "GAO-010A", "1", "1", ""));
        cloud.addDevice(USER, device("D3", "Garden", "GAO-010A", "0", "0", ""));
        cloud.addDevice(USER, device("D4", "Extender", "GAO-010F", "1", "0", "R:0"));
        PreferenceStore.saveAccessToken(RuntimeEnvironment.getApplication(), cloud.tokenFor(USER));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = main.findViewById(R.id.recycler_view);
        // row(3) != null waits until the last row is laid out, not just counted by the adapter,
        // because tests read row views straight away.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4 && row(3) != null);
    }

    @After
    public void stop() {
        cloud.stop();
        // The property and these statics outlive a test; the LAN test sets isConnected to false
        // and waits for reconnecting to turn true, so they are put back here.
        System.clearProperty("lanrimex.standin");
        MyApplication.isConnected = true;
        MyApplication.reconnecting = false;
        MyApplication.isServiceEnabled = true;
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Unlike ApModeTest.waitFor, this only runs pending main-looper work and never advances
        // the clock, so delayed posts fire only where a test moves time forward itself. The limit
        // is 10 s of wall-clock time.
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    View row(int position) {
        // Returns null while the row is not laid out, which is why callers poll for row(i) != null
        // before reading its views.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    String name(int position) {
        return ((TextView) row(position).findViewById(R.id.tv_device_name)).getText().toString();
    }

    Switch switchOf(int position) {
        return row(position).findViewById(R.id.switch_view);
    }

    static AlertDialog dialog() {
        // The latest dialog of any kind, cast to AlertDialog; the pickers and alerts these tests
        // use are all AlertDialogs.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    <T extends Activity> T open(Class<T> type) {
        // Idles first so that a start posted by a click has happened; fails if the next started
        // activity is of another type, and consumes that intent.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    @Test
    public void listLoadsFromCloudWithNamesStatesAndOnlineMarks() {
        assertEquals("Lamp", name(0));
        assertEquals("Extender", name(3));
        assertFalse(switchOf(0).isChecked());
        assertTrue(switchOf(1).isChecked());
        // D3 is offline, so its switch is hidden and the right-hand icon is shown in its place.
        assertEquals(View.GONE, switchOf(2).getVisibility());
        assertEquals(View.VISIBLE, row(2).findViewById(R.id.iv_icon_right).getVisibility());
        // The loaded list is also stored locally, one Device row per cloud device.
        assertEquals(4, SugarRecord.count(Device.class));
    }

    @Test
    public void switchThroughCloudAndFailedCommandFlipsBack() throws Exception {
        // A phone that gives no Wi-Fi information at all switches through the cloud.
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        switchOf(0).performClick();
        // The cloud's state turns to 1 first, and the local record follows.
        waitFor(() -> "1".equals(cloud.device(USER, "D1").get("state").getAsString()));
        waitFor(() -> SugarRecord.find(Device.class, "device_no = ?", "D1").get(0).isOpen());

        // D2 is marked offline in the cloud only after the list has loaded. The tap turns its
        // switch off at once; when the command fails, the switch flips back on, matching the cloud
        // state 1 that never changed.
        cloud.device(USER, "D2").addProperty("isOnline", "0");
        switchOf(1).performClick();
        assertFalse(switchOf(1).isChecked());
        waitFor(() -> switchOf(1).isChecked());
        assertEquals("1", cloud.device(USER, "D2").get("state").getAsString());
    }

    @Test
    public void switchThroughLanWhenCloudLinkIsDown() throws Exception {
        // A plug answering D1's commands on the LAN; the test checks it turns on while the cloud's
        // state stays 0.
        PlugStandIn plug = PlugStandIn.start(cloud.restPort(), "1122334455667788", "0123456789ABCD01", 1, false);
        try {
            ConnectivityManager cm = (ConnectivityManager) main.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
            shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            MyApplication.isConnected = false;
            // The check thread is interrupted right after starting; the test then waits until
            // MyApplication.reconnecting is set and row 0 shows its switch again.
            Thread check = ((MyApplication) main.getApplication()).new OfflineCheckThread();
            check.start();
            check.interrupt();
            waitFor(() -> MyApplication.reconnecting && row(0) != null
                    && switchOf(0).getVisibility() == View.VISIBLE);

            switchOf(0).performClick();
            // Moves the clock 400 ms forward, because waitFor alone never advances virtual time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            waitFor(plug::isOn);
            waitFor(() -> SugarRecord.find(Device.class, "device_no = ?", "D1").get(0).isOpen());
            waitFor(() -> switchOf(0).isChecked());
            // The cloud still holds 0, so the command reached the plug over the LAN and not
            // through the cloud.
            assertEquals("0", cloud.device(USER, "D1").get("state").getAsString());
        } finally {
            plug.stop();
        }
    }

    @Test
    public void dragReordersAndOrderSurvivesReload() throws Exception {
        // Dragging the first row below the second makes the cloud store D2 ahead of D1.
        TestApp.dragFirstRowDown(list, row(0));
        waitFor(() -> cloud.deviceOrder(USER).get(0).equals("D2"));
        assertEquals("D1", cloud.deviceOrder(USER).get(1));

        // A fresh MainActivity reloads from the cloud, so the new order has to come back from
        // there.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = main.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter() != null && row(1) != null);
        assertEquals("Heater", name(0));
        assertEquals("Lamp", name(1));
    }

    @Test
    public void countdownPickedInDialogCountsDownInRow() throws Exception {
        row(0).findViewById(R.id.left_view_countdown).performClick();
        AlertDialog picker = dialog();
        NumberPickerView minutes = picker.findViewById(R.id.number_picker2);
        // The minute picker starts at 15; one tap moves it to 16, which is sent as a delayTime of
        // 960 seconds (16 × 60).
        assertEquals(15, minutes.getValue());
        TestApp.tapNext(minutes);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView countdown = row(0).findViewById(R.id.tv_countdown);
        // D1 is off, so its countdown reads "On in 16:…", meaning it is due to switch on.
        waitFor(() -> countdown.getText().toString().startsWith("On in 16:"));
        assertEquals("960", cloud.device(USER, "D1").getAsJsonObject("countDown").get("delayTime").getAsString());
        String before = countdown.getText().toString();
        // Three seconds of virtual time have to change the text, which shows the row keeps
        // ticking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(before.equals(countdown.getText().toString()));
    }

    @Test
    public void maxOnTimeSetSavedAndReopened() throws Exception {
        row(0).findViewById(R.id.left_view_max_time).performClick();
        // Peeking keeps the intent so the screen can be rebuilt from it later; open then consumes
        // it.
        Intent intent = shadowOf(main).peekNextStartedActivity();
        MaxOnTimeActivity screen = open(MaxOnTimeActivity.class);
        TextView time = screen.findViewById(R.id.tv_max_on_time);
        // The loaded value is 00:15; one tap on the first picker makes it 00:20 and turns the
        // switch on.
        waitFor(() -> "00:15".equals(time.getText().toString()));
        screen.findViewById(R.id.layout_max_time).performClick();
        AlertDialog picker = dialog();
        TestApp.tapNext(picker.findViewById(R.id.number_picker1));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "00:20".equals(time.getText().toString()));
        assertTrue(((Switch) screen.findViewById(R.id.switch_view_max)).isChecked());

        // Clearing the local LongestOpenTime table makes the reopened screen take 00:20 from the
        // cloud, proving the save reached it.
        SugarRecord.deleteAll(com.lanrimex.android.model.device.LongestOpenTime.class);
        MaxOnTimeActivity again = Robolectric.buildActivity(MaxOnTimeActivity.class, intent).setup().get();
        TextView time2 = again.findViewById(R.id.tv_max_on_time);
        waitFor(() -> "00:20".equals(time2.getText().toString()));
        assertTrue(((Switch) again.findViewById(R.id.switch_view_max)).isChecked());
    }

    @Test
    public void maxOnTimeSavedAfterAFailedLoadAndAFailedSaveShowsTheStoredSwitch() throws Exception {
        row(0).findViewById(R.id.left_view_max_time).performClick();
        Intent intent = shadowOf(main).peekNextStartedActivity();
        // The network is down while the screen loads: nothing is on the phone or fetched.
        String standIn = System.getProperty("lanrimex.standin");
        // Port 1 on loopback makes the app's requests fail, so opening the screen ends in an error
        // dialog; the address is restored before the pick so that save succeeds.
        System.setProperty("lanrimex.standin", "127.0.0.1:1");
        MaxOnTimeActivity screen = open(MaxOnTimeActivity.class);
        waitFor(() -> TestApp.dialogMessage() != null);
        System.setProperty("lanrimex.standin", standIn);
        TextView time = screen.findViewById(R.id.tv_max_on_time);
        Switch maxOn = screen.findViewById(R.id.switch_view_max);
        screen.findViewById(R.id.layout_max_time).performClick();
        AlertDialog picker = dialog();
        TestApp.tapNext(picker.findViewById(R.id.number_picker1));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "00:20".equals(time.getText().toString()));
        assertTrue(maxOn.isChecked());

        // Switched off while the network is down again: the save fails, the switch shows "on" as stored.
        System.setProperty("lanrimex.standin", "127.0.0.1:1");
        maxOn.performClick();
        waitFor(() -> TestApp.dialogMessage() != null);
        // The failed save leaves the switch showing on, the value that was stored.
        assertTrue(maxOn.isChecked());

        // Opened again offline, the screen shows the setting kept on the phone.
        MaxOnTimeActivity again = Robolectric.buildActivity(MaxOnTimeActivity.class, intent).setup().get();
        // Built while requests still fail, so 00:20 and on can only come from what the phone kept.
        assertEquals("00:20", ((TextView) again.findViewById(R.id.tv_max_on_time)).getText().toString());
        assertTrue(((Switch) again.findViewById(R.id.switch_view_max)).isChecked());
    }

    @Test
    public void offlineDeviceDialogReconnectOpensAddDevice() {
        row(2).findViewById(R.id.iv_icon_right).performClick();
        AlertDialog offline = dialog();
        assertTrue(shadowOf(offline).getTitle().toString().contains("offline"));
        offline.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AddDeviceActivity add = open(AddDeviceActivity.class);
        assertEquals(View.VISIBLE, add.findViewById(R.id.btn_next_step).getVisibility());
    }

    @Test
    public void wifiExtenderSwitchAndAutoOffTime() throws Exception {
        // The row's right view opens the extender screen; DeviceIcons' model keys are blank in
        // this tree, so the view stays hidden and is clicked as its listener.
        row(3).findViewById(R.id.layout_right_view).performClick();
        // The screen sets the switch from the cloud's copy of the device (told apart here by its
        // name); the tap comes after that.
        cloud.device(USER, "D4").addProperty("name", "Extender (cloud)");
        WifiOperationActivity screen = open(WifiOperationActivity.class);
        Switch wifi = screen.findViewById(R.id.switch_view);
        assertFalse(wifi.isChecked());
        // The screen shows the cloud's copy once it carries the name set above.
        waitFor(() -> "Extender (cloud)".equals(screen.device.getName()));
        // The auto-off time is loaded first, as its reply sets the switch from the device again.
        TextView autoOff = screen.findViewById(R.id.tv_wifi_max_time);
        waitFor(() -> "Off".equals(autoOff.getText().toString()));
        wifi.performClick();
        // Switching on sends R:1 as the extender's value.
        waitFor(() -> cloud.device(USER, "D4").get("value").getAsString().equals("R:1"));

        screen.findViewById(R.id.layout_wifi_turn_off).performClick();
        AlertDialog picker = dialog();
        TestApp.tapNext(picker.findViewById(R.id.number_picker1));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // One tap on the first picker moves the auto-off time from Off to 30Min.
        waitFor(() -> "30Min".equals(autoOff.getText().toString()));
    }

    /** The firmware screen of D1; only the smoke alarm's screen opens it in the tree, and as it does. */
    ActivityController<FirmwareUpdateActivity> firmwareScreen() {
        // Passes the locally stored D1 record as the device extra.
        Intent intent = new Intent(main, FirmwareUpdateActivity.class).putExtra("device",
                SugarRecord.find(Device.class, "device_no = ?", "D1").get(0));
        return Robolectric.buildActivity(FirmwareUpdateActivity.class, intent).setup();
    }

    @Test
    public void firmwareUpdateShowsVersionAndFinishes() throws Exception {
        FirmwareUpdateActivity screen = firmwareScreen().get();
        TextView version = screen.findViewById(R.id.tv_version_value);
        View update = screen.findViewById(R.id.btn_update);
        waitFor(() -> update.getVisibility() == View.VISIBLE);
        // The cloud reports version 1.0 before the upgrade and 1.1 after it.
        assertEquals("1.0", version.getText().toString());
        update.performClick();
        // The upgrading flag on the cloud's device shows the upgrade request arrived.
        waitFor(() -> cloud.device(USER, "D1").has("upgrading"));
        // The screen checks again 5 s after the upgrade's reply.
        waitFor(() -> {
            // Advancing 500 ms per poll lets the check scheduled 5 s after the upgrade reply run;
            // a dialog is then showing.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return "1.1".equals(version.getText().toString());
        });
        assertTrue(dialog().isShowing());
    }

    @Test
    public void firmwareUpgradeRefusedShowsTheUpdateButtonAgain() throws Exception {
        FirmwareUpdateActivity screen = firmwareScreen().get();
        View update = screen.findViewById(R.id.btn_update);
        waitFor(() -> update.getVisibility() == View.VISIBLE);
        // The device left the account meanwhile, so the cloud refuses the upgrade.
        cloud.device(USER, "D1").addProperty("deviceNo", "D1-removed");
        update.performClick();
        // After the refusal the button shows again, the progress bar hides, and the dialog carries
        // the message for code 10006.
        waitFor(() -> update.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.horizontalProgressBar).getVisibility());
        assertEquals(main.getString(R.string.ERROR_CODE_10006), shadowOf(dialog()).getMessage().toString());
    }

    @Test
    public void firmwareCheckFailingDuringTheUpgradeIsShownAndEndsTheProgress() throws Exception {
        FirmwareUpdateActivity screen = firmwareScreen().get();
        View update = screen.findViewById(R.id.btn_update);
        waitFor(() -> update.getVisibility() == View.VISIBLE);
        update.performClick();
        waitFor(() -> cloud.device(USER, "D1").has("upgrading"));
        // Renaming D1 after the upgrade started makes the scheduled check fail, which must end the
        // progress and show the same error.
        cloud.device(USER, "D1").addProperty("deviceNo", "D1-removed");
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return update.getVisibility() == View.VISIBLE;
        });
        assertEquals(View.GONE, screen.findViewById(R.id.horizontalProgressBar).getVisibility());
        assertEquals(main.getString(R.string.ERROR_CODE_10006), shadowOf(dialog()).getMessage().toString());
    }

    @Test
    public void leavingTheFirmwareScreenDuringAnUpgradeStopsItsChecks() throws Exception {
        // With upgrading already set, the screen shows progress and starts its checks as soon as
        // it opens.
        cloud.device(USER, "D1").addProperty("upgrading", true);
        ActivityController<FirmwareUpdateActivity> controller = firmwareScreen();
        View progress = controller.get().findViewById(R.id.horizontalProgressBar);
        waitFor(() -> progress.getVisibility() == View.VISIBLE);
        // Closed before the 5 s check is due; after 6 s of virtual time plus a real second, the
        // cloud must still be upgrading, because no check was sent.
        controller.pause().stop().destroy();
        // The screen would check 5 s later, and the cloud stand-in ends the upgrade on a check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cloud.device(USER, "D1").has("upgrading"));

        // Left while a check is on its way: its reply shows nothing on the closed screen.
        ActivityController<FirmwareUpdateActivity> again = firmwareScreen();
        waitFor(() -> again.get().findViewById(R.id.horizontalProgressBar).getVisibility() == View.VISIBLE);
        // This time 5 s pass while the screen is open, so a check is sent; the screen closes
        // before the reply, and the reply must leave confirmDialog null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        again.pause().stop().destroy();
        waitFor(() -> !cloud.device(USER, "D1").has("upgrading"));
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(again.get().confirmDialog);
    }

    @Test
    public void rightViewOfAModelWithoutItsOwnScreenOpensNothing() {
        // D1 is a plain plug (GAO-010A): no energy, Wi-Fi extender or sensor screen of its own.
        row(0).findViewById(R.id.layout_right_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No activity was started by the click.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void pullToRefreshReloadsList() throws Exception {
        // The cloud changes after the first load: D1 gets a new name and D3 comes online.
        cloud.device(USER, "D1").addProperty("name", "Desk lamp");
        JsonObject d3 = cloud.device(USER, "D3");
        d3.addProperty("isOnline", "1");
        DeviceListFragment fragment = (DeviceListFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        // onRefresh is called directly, as a pull gesture would, and reloads the list from the
        // cloud.
        fragment.onRefresh();
        waitFor(() -> "Desk lamp".equals(name(0)));
        // D3 is now online, so its switch shows again.
        assertEquals(View.VISIBLE, switchOf(2).getVisibility());
        assertNotNull(d3);
    }
}
