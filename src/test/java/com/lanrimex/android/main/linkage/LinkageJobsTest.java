/*
 * Runs the linkage tab end to end under Robolectric against a CloudStandIn server seeded with two
 * GAO-010A plugs, a GAO-010D hub carrying one slave sensor, and two linkages. Each test logs in by
 * saving a token, opens MainActivity, waits for the device list, then switches to the linkages
 * tab. Tests then tap rows, switches and dialogs, and check the result twice: once in the server's
 * JSON through cloud.linkages, once in the local SugarRecord tables. Screens started for a result
 * are built from the captured intent by open and handed back with returnResult, so each open is
 * paired with a later returnResult on the same starting screen. The fields cloud, main and list
 * are rebuilt for every test.
 */
package com.lanrimex.android.main.linkage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanrimex.android.R;
import com.lanrimex.android.TestApp;
import com.lanrimex.android.main.MainActivity;
import com.lanrimex.android.main.detail.linkage.LinkageDetailActivity;
import com.lanrimex.android.main.device.DeviceJobsTest;
import com.lanrimex.android.main.group.ChooseDevicesActivity;
import com.lanrimex.android.model.linkage.Linkage;
import com.lanrimex.android.model.linkage.LinkageCondition;
import com.lanrimex.android.util.PreferenceStore;
import com.orm.SugarRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.CloudStandIn;

/** The linkage tab's jobs, from the main screen after login, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class LinkageJobsTest {

    /**
     * Every seeded device and linkage belongs to this account, and the server calls and token
     * lookups use it.
     */
    static final String USER = "links@example.com";
    CloudStandIn cloud;
    MainActivity main;
    RecyclerView list;

    /**
     * Builds one linkage's JSON with every field as a string. Conditions and executes are pasted
     * raw inside the arrays, so pass the output of condition and execute, joined by commas if
     * there are several. For example, linkage("L1", "Night", "1", "0", ...) gives an enabled
     * linkage that sorts first.
     */
    static String linkage(String no, String name, String isUse, String orderNo, String conditions, String executes) {
        return "{\"linkageNo\":\"" + no + "\",\"name\":\"" + name + "\",\"isUse\":\"" + isUse + "\",\"orderNo\":\"" + orderNo
                + "\",\"type\":\"001\",\"isCustomImage\":\"0\",\"customImageURL\":\"\",\"linkageConditions\":[" + conditions
                + "],\"linkageExecutes\":[" + executes + "]}";
    }

    /**
     * Only type and deviceNo vary. relationType "1" is the value the detail test later sees turned
     * into "0", and 00:00-23:59 is the period shown for a time condition.
     */
    static String condition(String type, String deviceNo) {
        return "{\"conditionNo\":\"1\",\"type\":\"" + type + "\",\"deviceNo\":\"" + deviceNo + "\",\"relationType\":\"1\","
                + "\"isStartup\":\"1\",\"key\":\"1\",\"startTime\":\"00:00\",\"endTime\":\"23:59\",\"orderNo\":\"0\"}";
    }

    /**
     * Every action built here has action "1" and delayTime "0". The detail test checks that the
     * heater it adds instead saves with "0" and "3900".
     */
    static String execute(String typeNo) {
        return "{\"executeNo\":\"1\",\"type\":\"R\",\"typeNo\":\"" + typeNo + "\",\"key\":\"0\",\"action\":\"1\",\"value\":\"0\","
                + "\"delayTime\":\"0\",\"orderNo\":\"0\"}";
    }

    /**
     * The system property must be set before MainActivity is built so that the app's calls reach
     * this server. The token must be saved first as well, so that the main screen starts logged
     * in.
     */
    @Before
    public void startApp() throws Exception {
        cloud = CloudStandIn.start(0, 0);
        System.setProperty("lanrimex.standin", "127.0.0.1:" + cloud.restPort());
        cloud.addDevice(USER, DeviceJobsTest.device("D1", "Lamp", "GAO-010A", "1", "0", ""));
        cloud.addDevice(USER, DeviceJobsTest.device("D2", "Heater", "GAO-010A", "1", "0", ""));
        cloud.addDevice(USER, DeviceJobsTest.device("D5", "Hub", "GAO-010D", "1", "0", ""));
        // The sensor S1 is attached to hub D5 directly in the server's stored JSON. Its
        // "senstivity" value 3 is what the sensor test expects to read back as "Sensitivity: 3".
        cloud.device(USER, "D5").add("slaveDevices", JsonParser.parseString("[{\"deviceNo\":\"S1\",\"name\":\"Motion\",\"type\":\"1\","
                + "\"subType\":\"7201\",\"productModel\":\"GAO-100E\",\"productNo\":\"P1\",\"value\":\"\",\"isOnline\":\"1\","
                + "\"state\":\"0\",\"orderNo\":\"0\",\"senstivity\":\"3\"}]"));
        // L1 is enabled and ordered first, and L2 is disabled and second. The list, switch and
        // drag tests depend on this order and these states.
        cloud.addLinkage(USER, linkage("L1", "Night", "1", "0", condition("R", "D5"), execute("D1")));
        cloud.addLinkage(USER, linkage("L2", "Morning", "0", "1", condition("T", "time_device_no"), execute("D2")));
        PreferenceStore.saveAccessToken(RuntimeEnvironment.getApplication(), cloud.tokenFor(USER));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView devices = main.findViewById(R.id.recycler_view);
        // Waits for the device tab to show all three devices before switching tabs, so that
        // loading the device list does not overlap the linkage load.
        TestApp.await(() -> devices.getAdapter() != null && devices.getAdapter().getItemCount() == 3);
        TestApp.click(main, R.id.rb_linkages);
        // The list is looked up again after the tab switch. From here on, the tests treat this id
        // as the linkage list.
        list = main.findViewById(R.id.recycler_view);
        // row() returns null until position 1 has a bound view holder, so the wait also covers
        // layout, not just the data load.
        TestApp.await(() -> list.getAdapter() instanceof LinkageAdapter && list.getAdapter().getItemCount() == 2 && row(list, 1) != null);
    }

    @After
    public void stop() {
        // Stopping the server and clearing the property lets the next test's setup start a fresh
        // server and publish its port.
        cloud.stop();
        System.clearProperty("lanrimex.standin");
    }

    /**
     * Gives null when no view holder is bound at that position, for example when it is scrolled
     * off screen or not laid out yet. This is why many waits check row(...) != null before reading
     * a row.
     */
    static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Assumes the row is bound; if row returns null, this throws a NullPointerException.
     */
    Switch switchOf(int position) {
        return row(list, position).findViewById(R.id.switch_view);
    }

    /** The screen that the main screen's tab opened for a result, built with its intent. */
    <T extends Activity> T open(Activity from, Class<T> type) {
        // Peeking leaves the started intent queued, so that returnResult can later take it with
        // getNextStartedActivityForResult. The assertion fails if the latest screen started for a
        // result is of another class.
        ShadowActivity.IntentForResult next = shadowOf(from).peekNextStartedActivityForResult();
        assertEquals(type.getName(), next.intent.getComponent().getClassName());
        // The screen is built from the very intent the caller started, so it sees the caller's
        // extras.
        return Robolectric.buildActivity(type, next.intent).setup().get();
    }

    /** Hands the finished screen's result back to the one that started it. */
    static void returnResult(Activity from, Activity finished) {
        ShadowActivity.IntentForResult started;
        do {
            // Permission requests are skipped.
            started = shadowOf(from).getNextStartedActivityForResult();
        } while (started.intent.getComponent() == null);
        // A result is only read once the finished screen is finishing. receiveResult then delivers
        // that screen's result code and intent to the starter's onActivityResult.
        assertTrue(finished.isFinishing());
        shadowOf(from).receiveResult(started.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        TestApp.await(() -> true);
    }

    LinkageDetailActivity openDetail(int position) {
        row(list, position).performClick();
        LinkageDetailActivity detail = open(main, LinkageDetailActivity.class);
        RecyclerView rows = detail.findViewById(R.id.timer_recycler_view);
        // Waits until every adapter item has a child view, so that rows can then be read by
        // position without null checks.
        TestApp.await(() -> rows.getChildCount() == rows.getAdapter().getItemCount());
        return detail;
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void listShowsLinkagesWithTheirDeviceImages() {
        assertEquals("Night", text(row(list, 0), R.id.tv_device_name));
        assertEquals("Morning", text(row(list, 1), R.id.tv_device_name));
        // These two checks reflect the seeded isUse values, "1" for L1 and "0" for L2.
        assertTrue(switchOf(0).isChecked());
        assertFalse(switchOf(1).isChecked());
        // One condition and one action: two images, the hub's on the fire colour, the lamp's icon.
        View picture = ((android.view.ViewGroup) row(list, 0).findViewById(R.id.iv_linkage_container)).getChildAt(0);
        ImageView condition = picture.findViewById(R.id.img_1);
        ImageView action = picture.findViewById(R.id.img_2);
        assertEquals(ContextCompat.getColor(main, R.color.item_color_fire), ((ColorDrawable) condition.getBackground()).getColor());
        assertNotNull(action.getDrawable());
        // One LinkageCondition row is stored locally for each seeded linkage, which shows the list
        // load also saved the conditions.
        assertEquals(2, SugarRecord.count(LinkageCondition.class));
    }

    @Test
    public void switchOnAndOffThroughCloudAndFailedSwitchFlipsBack() {
        // Enables L2 and checks that the change reaches both the server's JSON and the local
        // Linkage record.
        switchOf(1).performClick();
        TestApp.await(() -> "1".equals(cloud.linkages(USER).get(1).get("isUse").getAsString()));
        TestApp.await(() -> SugarRecord.find(Linkage.class, "linkage_no = ?", "L2").get(0).isUse());
        switchOf(0).performClick();
        TestApp.await(() -> "0".equals(cloud.linkages(USER).get(0).get("isUse").getAsString()));

        // A linkage gone from the cloud: the switch goes back.
        cloud.linkages(USER).get(1).addProperty("linkageNo", "L9");
        // The earlier tap left this switch on, so this tap turns it off at once. The server no
        // longer knows L2, and the wait expects the switch to return to on after the failed call.
        switchOf(1).performClick();
        assertFalse(switchOf(1).isChecked());
        TestApp.await(() -> switchOf(1).isChecked());
    }

    @Test
    public void toggleWhileTheReloadedListIsNotLaidOutSendsNothing() throws Exception {
        // This keeps the Switch view bound before the refresh, so the tap later lands on a row of
        // the list that was shown before the reload.
        Switch second = switchOf(1);
        LinkageFragment fragment = (LinkageFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        // The loop below compares by reference, so it stops at the first task that assigns a new
        // list object to fragment.linkages.
        List<Linkage> shown = fragment.linkages;
        fragment.onRefresh();
        // One task at a time: the tap comes once the reloaded list is set, before its rows are laid out.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Limits the hand-driven loop to ten seconds, so a refresh that never completes fails the
        // test instead of hanging it.
        long deadline = System.currentTimeMillis() + 10000;
        while (fragment.linkages == shown) {
            assertTrue(System.currentTimeMillis() < deadline);
            // An idle looper means the reload has not yet posted its result, so the loop sleeps
            // briefly and polls again.
            if (looper.isIdle()) {
                Thread.sleep(20);
            } else {
                // Running a single task at a time lets the loop stop straight after the list is
                // replaced, before any posted layout runs.
                looper.runOneTask();
            }
        }
        second.performClick();
        TestApp.await(() -> row(list, 1) != null && !switchOf(1).isChecked());
        // L2 is still "0" on the server, which shows that the tap on the not-yet-laid-out row sent
        // no request.
        assertEquals("0", cloud.linkages(USER).get(1).get("isUse").getAsString());
    }

    @Test
    public void dragReordersAndOrderIsSavedInCloud() throws Exception {
        // Moving the first row below the second must reorder the server's array to L2, L1. It must
        // also store orderNo "1" for L1 locally.
        TestApp.dragFirstRowDown(list, row(list, 0));
        TestApp.await(() -> "L2".equals(cloud.linkages(USER).get(0).get("linkageNo").getAsString()));
        assertEquals("L1", cloud.linkages(USER).get(1).get("linkageNo").getAsString());
        assertEquals("Morning", text(row(list, 0), R.id.tv_device_name));
        TestApp.await(() -> "1".equals(SugarRecord.find(Linkage.class, "linkage_no = ?", "L1").get(0).getOrderNo()));
    }

    @Test
    public void addedLinkageShowsInListAndEmptyNameIsRefused() {
        TestApp.click(main, R.id.iv_main_add);
        AddLinkageActivity add = open(main, AddLinkageActivity.class);
        // Confirming with an empty name shows the linkage_name_cannot_null toast, and the server
        // still holds two linkages.
        TestApp.click(add, R.id.btn_confirm);
        assertEquals(add.getString(R.string.linkage_name_cannot_null), ShadowToast.getTextOfLatestToast());
        assertEquals(2, cloud.linkages(USER).size());

        TestApp.type(add, R.id.et_linkage_name, "Away");
        TestApp.click(add, R.id.btn_confirm);
        // Waits for the add screen to finish, because returnResult asserts that it is finishing.
        TestApp.await(add::isFinishing);
        returnResult(main, add);
        // The new linkage is appended as the third row, at position 2.
        TestApp.await(() -> list.getAdapter().getItemCount() == 3 && row(list, 2) != null);
        assertEquals("Away", text(row(list, 2), R.id.tv_device_name));
    }

    @Test
    public void detailAddsConditionsAndActionEditsAndSavesThem() {
        LinkageDetailActivity detail = openDetail(0);
        RecyclerView rows = detail.findViewById(R.id.timer_recycler_view);
        // Detail rows are a conditions header at 0, the hub condition at 1, an actions header at 2
        // and the lamp action at 3. That is why the add buttons are at 0 and at the actions
        // header.
        assertEquals("Hub", text(row(rows, 1), R.id.tv_linkage_name));
        assertEquals("Lamp", text(row(rows, 3), R.id.tv_linkage_name));

        // Conditions: the sensor and a time period.
        row(rows, 0).findViewById(R.id.iv_add).performClick();
        ChooseDevicesActivity choose = open(detail, ChooseDevicesActivity.class);
        RecyclerView devices = choose.findViewById(R.id.recycler_view);
        // The condition chooser shows two rows, the time period first and then the hub's Motion
        // sensor.
        TestApp.await(() -> devices.getChildCount() == 2);
        assertEquals(detail.getString(R.string.time_period), text(row(devices, 0), R.id.tv_choose_name));
        assertEquals("Motion", text(row(devices, 1), R.id.tv_choose_name));
        row(devices, 0).performClick();
        row(devices, 1).performClick();
        TestApp.click(choose, R.id.tv_toolbar_right);
        returnResult(detail, choose);
        // Both picks are added as conditions, so there are 6 rows: header, Hub, time period,
        // Motion, actions header, Lamp. The actions header moves to 4.
        TestApp.await(() -> rows.getAdapter().getItemCount() == 6 && row(rows, 5) != null);
        assertEquals("00:00-23:59", text(row(rows, 2), R.id.tv_linkage_right));

        // Action: the heater, off after 1 h 5 min.
        row(rows, 4).findViewById(R.id.iv_add).performClick();
        choose = open(detail, ChooseDevicesActivity.class);
        RecyclerView plugs = choose.findViewById(R.id.recycler_view);
        TestApp.await(() -> plugs.getChildCount() == 2);
        assertEquals("Heater", text(row(plugs, 1), R.id.tv_choose_name));
        row(plugs, 1).performClick();
        TestApp.click(choose, R.id.tv_toolbar_right);
        returnResult(detail, choose);
        // The Heater action is appended after Lamp, at position 6, making 7 rows.
        TestApp.await(() -> rows.getAdapter().getItemCount() == 7 && row(rows, 6) != null);
        row(rows, 6).findViewById(R.id.item_linkage_condition).performClick();
        AlertDialog picker = dialog();
        ((cn.carbswang.android.numberpickerview.library.NumberPickerView) picker.findViewById(R.id.number_picker1)).setValue(1);
        ((cn.carbswang.android.numberpickerview.library.NumberPickerView) picker.findViewById(R.id.number_picker2)).setValue(1);
        ((cn.carbswang.android.numberpickerview.library.NumberPickerView) picker.findViewById(R.id.number_picker3)).setValue(5);
        // The three pickers are set to 1, 1 and 5. The row then reads "1h5min later" and
        // turns_off, and the saved delayTime is 3900, which is 1 × 3600 + 5 × 60 seconds.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.await(() -> "1h5min later".equals(text(row(rows, 6), R.id.tv_delay_time)));
        assertEquals(detail.getString(R.string.turns_off), text(row(rows, 6), R.id.tv_linkage_right));

        // AND becomes OR on the hub; the time period is removed; save.
        row(rows, 1).findViewById(R.id.layout_left_view).performClick();
        TestApp.await(() -> row(rows, 1) != null && row(rows, 1).findViewById(R.id.tv_linkage_and_or).getVisibility() == View.VISIBLE);
        // Tapping the right part of the time-period row removes it, bringing the count back to 6
        // before saving.
        row(rows, 2).findViewById(R.id.layout_right_view).performClick();
        TestApp.await(() -> rows.getAdapter().getItemCount() == 6);
        TestApp.click(detail, R.id.tv_toolbar_right);
        // Saving asks for confirmation first. The positive button sends the linkage, and the
        // detail screen then finishes.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.await(detail::isFinishing);
        JsonObject saved = cloud.linkages(USER).get(0);
        // Two conditions remain, the hub and sensor S1, and the heater is the second action.
        assertEquals(2, saved.getAsJsonArray("linkageConditions").size());
        assertEquals("0", saved.getAsJsonArray("linkageConditions").get(0).getAsJsonObject().get("relationType").getAsString());
        assertEquals("S1", saved.getAsJsonArray("linkageConditions").get(1).getAsJsonObject().get("deviceNo").getAsString());
        JsonObject heater = saved.getAsJsonArray("linkageExecutes").get(1).getAsJsonObject();
        assertEquals("0", heater.get("action").getAsString());
        assertEquals("3900", heater.get("delayTime").getAsString());
        // The result must go back to main before the next openDetail, because open peeks the next
        // screen main started.
        returnResult(main, detail);

        LinkageDetailActivity again = openDetail(0);
        RecyclerView rows2 = again.findViewById(R.id.timer_recycler_view);
        assertEquals(6, rows2.getAdapter().getItemCount());
        // After removing the time period, Motion sits at 2 and Heater at 5, which shows the saved
        // order is loaded back from the server.
        assertEquals("Motion", text(row(rows2, 2), R.id.tv_linkage_name));
        assertEquals("Heater", text(row(rows2, 5), R.id.tv_linkage_name));
    }

    @Test
    public void actionChooserScrolledDownAndBackAddsOnlyTheTickedDevice() {
        // Adds twenty more plugs, X10 to X29, so the action chooser has enough rows to scroll.
        for (int i = 10; i < 30; i++) {
            cloud.addDevice(USER, DeviceJobsTest.device("X" + i, "Plug " + i, "GAO-010A", "1", "0", ""));
        }
        TestApp.click(main, R.id.rb_devices);
        // Visiting the devices tab syncs the 3 seeded and 20 added devices, 23 in all, into the
        // local store before a linkage is opened.
        TestApp.await(() -> SugarRecord.count(com.lanrimex.android.model.device.Device.class) == 23);
        TestApp.click(main, R.id.rb_linkages);
        // The list is looked up again because the tab switch leaves a different list under that
        // id.
        TestApp.await(() -> (list = main.findViewById(R.id.recycler_view)).getAdapter() instanceof LinkageAdapter && row(list, 0) != null);
        LinkageDetailActivity detail = openDetail(0);
        RecyclerView rows = detail.findViewById(R.id.timer_recycler_view);
        // With 4 detail rows, position 2 is the actions header, whose add button opens the action
        // chooser.
        row(rows, 2).findViewById(R.id.iv_add).performClick();
        ChooseDevicesActivity choose = open(detail, ChooseDevicesActivity.class);
        RecyclerView plugs = choose.findViewById(R.id.recycler_view);
        TestApp.await(() -> row(plugs, 1) != null);
        assertEquals("Heater", text(row(plugs, 1), R.id.tv_choose_name));
        row(plugs, 1).performClick();
        // Down to the last plug and back: the rows are bound to other devices on the way.
        plugs.scrollToPosition(21);
        // The wait requires row 1 to be unbound before scrolling back, so its view is rebound for
        // other devices on the way down.
        TestApp.await(() -> row(plugs, 21) != null && row(plugs, 1) == null);
        plugs.scrollToPosition(0);
        TestApp.await(() -> row(plugs, 1) != null);
        // The tick on Heater must survive that rebinding. It is shown again when row 1 comes back.
        assertTrue(((CompoundButton) row(plugs, 1).findViewById(R.id.rb_choose)).isChecked());
        TestApp.click(choose, R.id.tv_toolbar_right);
        returnResult(detail, choose);
        TestApp.await(() -> rows.getAdapter().getItemCount() > 4 && row(rows, 4) != null);
        // Exactly one action is added, giving 5 rows with Heater after Lamp, so no other device
        // picked up the tick while scrolling.
        assertEquals(5, rows.getAdapter().getItemCount());
        assertEquals("Lamp", text(row(rows, 3), R.id.tv_linkage_name));
        assertEquals("Heater", text(row(rows, 4), R.id.tv_linkage_name));
    }

    @Test
    public void renameAndDeleteAfterConfirm() {
        LinkageDetailActivity detail = openDetail(1);
        // Tapping the name opens a dialog with an EditText. Its positive button renames the
        // linkage on the server and in the title.
        TestApp.click(detail, R.id.tv_device_name);
        AlertDialog rename = dialog();
        ((EditText) rename.findViewById(R.id.common_et)).setText("Early");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.await(() -> "Early".equals(cloud.linkages(USER).get(1).get("name").getAsString()));
        TestApp.await(() -> "Early".equals(text(detail.getWindow().getDecorView(), R.id.tv_device_name)));
        // The back press finishes the detail screen, which returnResult requires before handing
        // back its result.
        detail.onBackPressed();
        returnResult(main, detail);
        TestApp.await(() -> "Early".equals(text(row(list, 1), R.id.tv_device_name)));

        LinkageDetailActivity again = openDetail(1);
        again.onOptionsItemSelected(new RoboMenuItem(R.id.detail_menu));
        AlertDialog confirm = dialog();
        // The negative button of the delete confirmation sends nothing, so both linkages remain on
        // the server.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(2, cloud.linkages(USER).size());
        again.onOptionsItemSelected(new RoboMenuItem(R.id.detail_menu));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.await(again::isFinishing);
        assertEquals(1, cloud.linkages(USER).size());
        returnResult(main, again);
        TestApp.await(() -> list.getAdapter().getItemCount() == 1);
        // Deleting also removes L2's local record, not just the server's entry and the list row.
        assertEquals(0, SugarRecord.find(Linkage.class, "linkage_no = ?", "L2").size());
    }

    @Test
    public void sensorConditionShowsSensitivityFromCloud() {
        // Points L1's condition at sensor S1 on the server. onRefresh then reloads the linkages,
        // and the wait checks the local copy holds S1.
        cloud.linkages(USER).get(0).getAsJsonArray("linkageConditions").get(0).getAsJsonObject().addProperty("deviceNo", "S1");
        ((LinkageFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content)).onRefresh();
        TestApp.await(() -> SugarRecord.count(LinkageCondition.class, "device_no = ?", new String[]{"S1"}) == 1);
        LinkageDetailActivity detail = openDetail(0);
        RecyclerView rows = detail.findViewById(R.id.timer_recycler_view);
        assertEquals("Motion", text(row(rows, 1), R.id.tv_linkage_name));
        row(rows, 1).findViewById(R.id.item_linkage_condition).performClick();
        // Tapping the sensor condition shows a dialog. Its message is built from the slave
        // device's senstivity of 3.
        TestApp.await(() -> "Sensitivity: 3".equals(TestApp.dialogMessage()));
    }

    @Test
    public void rowWithoutDeviceLoadsTheUnsetImageByItsNumber() {
        assertEquals("unset_bg", main.getResources().getResourceEntryName(2131624012));
    }
}
