/*
 * Drives the groups tab of MainActivity from end to end under Robolectric, against a CloudStandIn
 * server that each test seeds with three devices and two groups for one account. startApp stores
 * the server's token for that account, opens the groups tab and waits until both group rows are
 * bound. Each test then clicks real views and checks the server's JSON, the SugarRecord tables or
 * both. A screen the app starts is built by hand from the intent it captured, and its result goes
 * back through returnResult, so each screen must finish before the next step. Conditions that
 * depend on background work are waited for with await instead of being asserted at once.
 */
package com.lanrimex.android.main.group;

import static com.lanrimex.android.TestApp.await;
import static com.lanrimex.android.TestApp.tapNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.google.gson.JsonObject;
import com.lanrimex.android.R;
import com.lanrimex.android.TestApp;
import com.lanrimex.android.main.MainActivity;
import com.lanrimex.android.main.detail.GroupDetailActivity;
import com.lanrimex.android.main.detail.MaxOnTimeActivity;
import com.lanrimex.android.main.detail.TimerEditActivity;
import com.lanrimex.android.model.device.Countdown;
import com.lanrimex.android.model.device.LongestOpenTime;
import com.lanrimex.android.model.group.DeviceGroup;
import com.lanrimex.android.model.group.GroupItems;
import com.lanrimex.android.shortCut.DeviceShortCutActivity;
import com.lanrimex.android.util.PreferenceStore;
import com.orm.SugarRecord;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import standin.CloudStandIn;

/** The groups tab's jobs, started from the main screen after login, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest {

    /**
     * Account that owns every seeded device, group and token; each cloud lookup in the tests
     * passes it.
     */
    static final String USER = "groups@example.com";
    /**
     * A new server is started in startApp and stopped in stop, so no test sees another's groups,
     * timers or countdowns.
     */
    CloudStandIn cloud;
    /**
     * Main screen with the groups tab selected; detail and add screens started from it return
     * their results to it through returnResult.
     */
    MainActivity main;
    /**
     * Set inside startApp's await condition, so it stays null until the groups RecyclerView
     * exists; every row helper reads from it.
     */
    RecyclerView list;

    /**
     * Every value is a JSON string. Only number, name and online flag vary, and state always
     * starts at "0", which the switch and shortcut tests wait to see become "1". For example,
     * device("D3", "Pump", "0") is the offline pump that makes the Garden command fail.
     */
    static String device(String no, String name, String online) {
        return "{\"deviceNo\":\"" + no + "\",\"name\":\"" + name + "\",\"productModel\":\"GAO-010A\",\"isOnline\":\"" + online
                + "\",\"state\":\"0\",\"value\":\"\",\"orderNo\":\"99\",\"type\":\"1\",\"subType\":\"1\",\"isCustomImage\":\"0\"}";
    }

    /**
     * Builds one groupItems entry per device number, in the order given, each pointing at its
     * device through typeNo. The groupItemNo joins group and device numbers, so G10 with D1 gives
     * "G10D1". With no device numbers the array is empty.
     */
    static String group(String no, String name, String type, String order, String... deviceNos) {
        StringBuilder items = new StringBuilder();
        for (String d : deviceNos) {
            // A comma goes before every entry except the first; an empty builder marks the first
            // one.
            items.append(items.length() == 0 ? "" : ",").append("{\"groupNo\":\"").append(no).append("\",\"groupItemNo\":\"")
                    .append(no).append(d).append("\",\"type\":\"R\",\"typeNo\":\"").append(d).append("\"}");
        }
        // action always starts at "0" and orderNo is passed through unchanged; the tests expect
        // the group with order "0" in the first row.
        return "{\"groupNo\":\"" + no + "\",\"name\":\"" + name + "\",\"type\":\"" + type + "\",\"action\":\"0\",\"isCustomImage\":\"0\","
                + "\"customImageURL\":\"\",\"isHidden\":\"0\",\"orderNo\":\"" + order + "\",\"groupItems\":[" + items + "]}";
    }

    @Before
    public void startApp() throws Exception {
        cloud = CloudStandIn.start(0, 0);
        System.setProperty("lanrimex.standin", "127.0.0.1:" + cloud.restPort());
        // D1 and D2 are online and D3 is offline; D3 is the device that
        // switchWholeGroupAndFailedCommandRollsBack relies on.
        cloud.addDevice(USER, device("D1", "Lamp", "1"));
        cloud.addDevice(USER, device("D2", "Heater", "1"));
        cloud.addDevice(USER, device("D3", "Pump", "0"));
        // Living room (D1, D2, order 0) and Garden (D3, order 1) give two groups and three group
        // items in total, which groupsTabListsGroupsFromCloud counts locally.
        cloud.addGroup(USER, group("G10", "Living room", "004", "0", "D1", "D2"));
        cloud.addGroup(USER, group("G11", "Garden", "002", "1", "D3"));
        // The token is stored before MainActivity is built on the next line, so the screen starts
        // with the account already in place.
        PreferenceStore.saveAccessToken(RuntimeEnvironment.getApplication(), cloud.tokenFor(USER));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_groups).performClick();
        // Waits for the list, its adapter, both groups and a bound holder for row 1. The last
        // check means both rows are laid out before any test reads name(0) or name(1).
        await(() -> (list = main.findViewById(R.id.recycler_view)) != null && list.getAdapter() != null
                && list.getAdapter().getItemCount() == 2 && row(1) != null);
    }

    @After
    public void stop() {
        // The server is stopped and the property cleared after every test, pass or fail, so the
        // next startApp begins from nothing.
        cloud.stop();
        System.clearProperty("lanrimex.standin");
    }

    /**
     * Returns null while the position has no bound view holder, for example before layout. The
     * awaits therefore check row(n) != null before calling name(n).
     */
    View row(int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /**
     * Calls row without a null check, so it throws if the row is not bound yet; call it only after
     * a row check or an await on it.
     */
    String name(int position) {
        return ((TextView) row(position).findViewById(R.id.tv_device_name)).getText().toString();
    }

    Switch switchOf(int position) {
        return row(position).findViewById(R.id.switch_view);
    }

    /**
     * Casts the latest dialog to the framework AlertDialog, as the pickers and rename use. The
     * image-source dialogs are cast to the androidx AlertDialog instead.
     */
    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Hands the result the finished screen set back to the screen that started it. */
    static void returnResult(Activity from, Activity to, Intent started) {
        // Fails the test if the screen never called finish. The result code and intent handed over
        // are whatever that screen set.
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        // Idling the main looper runs anything onActivityResult posted before the caller goes on
        // to check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void groupsTabListsGroupsFromCloud() {
        // Rows follow the seeded orderNo. Locally there is one DeviceGroup per group and one
        // GroupItems row per member device, giving 2 and 3.
        assertEquals("Living room", name(0));
        assertEquals("Garden", name(1));
        assertFalse(switchOf(0).isChecked());
        assertEquals(2, SugarRecord.count(DeviceGroup.class));
        assertEquals(3, SugarRecord.count(GroupItems.class));
    }

    @Test
    public void switchWholeGroupAndFailedCommandRollsBack() {
        // Switching Living room on must set each member device's state at the cloud. D2 is awaited
        // first, so D1 can then be read directly.
        switchOf(0).performClick();
        await(() -> "1".equals(cloud.device(USER, "D2").get("state").getAsString()));
        assertEquals("1", cloud.device(USER, "D1").get("state").getAsString());

        // The garden's pump is offline: the cloud refuses, the switch flips back.
        switchOf(1).performClick();
        // The switch shows checked at once, before the cloud answers. It only turns back after the
        // refusal, which also shows the offline message and leaves Garden's action at "0".
        assertTrue(switchOf(1).isChecked());
        await(() -> !switchOf(1).isChecked());
        assertEquals("The device is offline.", TestApp.dialogMessage());
        assertEquals("0", cloud.groupNamed(USER, "Garden").get("action").getAsString());
    }

    @Test
    public void countdownOnGroup() {
        // The countdown picker opens at 15 minutes and one tapNext makes it 16. The row then shows
        // "On in 16:", and the cloud stores delayTime 960, since 16 × 60 = 960 seconds.
        row(0).findViewById(R.id.left_view_countdown).performClick();
        AlertDialog picker = dialog();
        NumberPickerView minutes = picker.findViewById(R.id.number_picker2);
        assertEquals(15, minutes.getValue());
        tapNext(minutes);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView countdown = row(0).findViewById(R.id.tv_countdown);
        await(() -> countdown.getText().toString().startsWith("On in 16:"));
        assertEquals("960", cloud.groupNamed(USER, "Living room").getAsJsonObject("countDown").get("delayTime").getAsString());
    }

    @Test
    public void maxOnTimeForGroup() {
        // The max-on-time screen is built from the intent the row started. One tapNext on
        // number_picker1 moves the shown value from 00:15 to 00:20.
        row(0).findViewById(R.id.left_view_max_time).performClick();
        Intent intent = TestApp.awaitStarted(main);
        MaxOnTimeActivity screen = Robolectric.buildActivity(MaxOnTimeActivity.class, intent).setup().get();
        TextView time = screen.findViewById(R.id.tv_max_on_time);
        await(() -> "00:15".equals(time.getText().toString()));
        screen.findViewById(R.id.layout_max_time).performClick();
        AlertDialog picker = dialog();
        tapNext(picker.findViewById(R.id.number_picker1));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> "00:20".equals(time.getText().toString()));

        // With the local LongestOpenTime rows deleted, a fresh screen built from the same intent
        // must still show 00:20, so the value cannot come only from that table.
        SugarRecord.deleteAll(LongestOpenTime.class);
        MaxOnTimeActivity again = Robolectric.buildActivity(MaxOnTimeActivity.class, intent).setup().get();
        TextView time2 = again.findViewById(R.id.tv_max_on_time);
        await(() -> "00:20".equals(time2.getText().toString()));
    }

    /** Long-presses the first row, drags it below the second and waits for the delayed save. */
    void dragFirstBelowSecond() throws Exception {
        TestApp.dragFirstRowDown(list, row(0));
    }

    @Test
    public void dragReordersGroupsAndSavesToCloud() throws Exception {
        // The drag saves after a delay, so the cloud order is awaited. Then the list shows Garden
        // first and Living room's local orderNo becomes "1".
        dragFirstBelowSecond();
        await(() -> cloud.groupOrder(USER).get(0).equals("Garden"));
        assertEquals("Garden", name(0));
        await(() -> "1".equals(SugarRecord.find(DeviceGroup.class, "group_no = ?", "G10").get(0).getOrderNo()));
    }

    @Test
    public void addGroupWithIconAndDevicesShowsInList() {
        // Add-group flow: pick icon 4, name the group, pick device row 1, then return each result
        // in turn. The test expects type "005" for icon 4, and expects D2 as the only member.
        main.findViewById(R.id.iv_main_add).performClick();
        Intent addIntent = TestApp.awaitStarted(main);
        AddGroupActivity add = Robolectric.buildActivity(AddGroupActivity.class, addIntent).setup().get();

        add.findViewById(R.id.iv_add_group_img).performClick();
        ListView sources = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Item 2 of the source dialog opens ChooseIconActivity here; pictureFromGallery uses item
        // 1 for the gallery.
        sources.performItemClick(sources.getAdapter().getView(2, null, sources), 2, 2);
        Intent iconIntent = TestApp.awaitStarted(add);
        ChooseIconActivity icons = Robolectric.buildActivity(ChooseIconActivity.class, iconIntent).setup().get();
        RecyclerView iconList = icons.findViewById(R.id.recycler_view);
        // findViewHolderForAdapterPosition returns null until a layout pass binds that position,
        // so the icon row is awaited before the click.
        await(() -> iconList.findViewHolderForAdapterPosition(4) != null);
        iconList.findViewHolderForAdapterPosition(4).itemView.performClick();
        icons.findViewById(R.id.tv_toolbar_right).performClick();
        returnResult(icons, add, iconIntent);

        TestApp.type(add, R.id.et_group_name, "Bedroom");
        add.findViewById(R.id.btn_choose_devices).performClick();
        Intent chooseIntent = TestApp.awaitStarted(add);
        ChooseDevicesActivity choose = Robolectric.buildActivity(ChooseDevicesActivity.class, chooseIntent).setup().get();
        RecyclerView devices = choose.findViewById(R.id.recycler_view);
        // The chooser lists one row per seeded device, three in all, and row 1 is D2.
        await(() -> devices.getAdapter().getItemCount() == 3 && devices.findViewHolderForAdapterPosition(1) != null);
        devices.findViewHolderForAdapterPosition(1).itemView.performClick();
        choose.findViewById(R.id.tv_toolbar_right).performClick();
        returnResult(choose, add, chooseIntent);

        // AddGroupActivity finishes by itself once devices are returned. It is awaited first
        // because returnResult asserts isFinishing.
        await(add::isFinishing);
        returnResult(add, main, addIntent);
        // The new group becomes the third row, index 2, after the seeded pair.
        await(() -> list.getAdapter().getItemCount() == 3 && row(2) != null && "Bedroom".equals(name(2)));
        assertEquals("005", cloud.groupNamed(USER, "Bedroom").get("type").getAsString());
        assertEquals("D2", cloud.groupNamed(USER, "Bedroom").getAsJsonArray("groupItems").get(0).getAsJsonObject().get("typeNo").getAsString());
    }

    /** Opens the first group's detail screen from its row. */
    Intent openDetail() {
        // Clicks content_view, not the switch or the swipe views, and returns the captured intent
        // so the caller can build GroupDetailActivity and later return its result to main.
        row(0).findViewById(R.id.content_view).performClick();
        return TestApp.awaitStarted(main);
    }

    /** Taps the row of the detail screen's toolbar popup at that position. */
    static void popupItem(GroupDetailActivity detail, int position) {
        // Opens the popup through the toolbar menu item. The tests use position 1 to pin a
        // shortcut, 2 to choose devices and 3 to delete.
        shadowOf(detail).clickMenuItem(R.id.detail_menu);
        RecyclerView popup = detail.popupRecyclerView;
        // The popup's list is measured at 600 wide and at most 1200 high and then laid out by
        // hand, because a RecyclerView only hands out view holders after layout.
        popup.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.AT_MOST));
        popup.layout(0, 0, 600, popup.getMeasuredHeight());
        popup.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void groupDetailRenameAndIconReachTheList() {
        Intent detailIntent = openDetail();
        GroupDetailActivity detail = Robolectric.buildActivity(GroupDetailActivity.class, detailIntent).setup().get();
        assertEquals("Living room", ((TextView) detail.findViewById(R.id.tv_device_name)).getText().toString());

        // Renaming through common_et changes the header and the cloud name. Living room keeps
        // first place in the cloud order, now under the name Lounge.
        detail.findViewById(R.id.tv_device_name).performClick();
        AlertDialog rename = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) rename.findViewById(R.id.common_et)).setText("Lounge");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> "Lounge".equals(((TextView) detail.findViewById(R.id.tv_device_name)).getText().toString()));
        assertEquals("Lounge", cloud.groupOrder(USER).get(0));

        detail.findViewById(R.id.left_image).performClick();
        ListView sources = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        sources.performItemClick(sources.getAdapter().getView(2, null, sources), 2, 2);
        Intent iconIntent = TestApp.awaitStarted(detail);
        ChooseIconActivity icons = Robolectric.buildActivity(ChooseIconActivity.class, iconIntent).setup().get();
        RecyclerView iconList = icons.findViewById(R.id.recycler_view);
        await(() -> iconList.findViewHolderForAdapterPosition(5) != null);
        // The test expects icon 5 to set the group type to "006" at the cloud.
        iconList.findViewHolderForAdapterPosition(5).itemView.performClick();
        icons.findViewById(R.id.tv_toolbar_right).performClick();
        returnResult(icons, detail, iconIntent);
        await(() -> "006".equals(cloud.groupNamed(USER, "Lounge").get("type").getAsString()));

        // Back finishes the detail screen, which returnResult requires. The list row and the local
        // DeviceGroup then carry both changes.
        detail.onBackPressed();
        returnResult(detail, main, detailIntent);
        assertEquals("Lounge", name(0));
        assertEquals("006", SugarRecord.find(DeviceGroup.class, "group_no = ?", "G10").get(0).getType());
    }

    @Test
    public void groupDetailChooseDevicesThenDeleteGroup() {
        Intent detailIntent = openDetail();
        GroupDetailActivity detail = Robolectric.buildActivity(GroupDetailActivity.class, detailIntent).setup().get();

        popupItem(detail, 2);
        Intent chooseIntent = TestApp.awaitStarted(detail);
        ChooseDevicesActivity choose = Robolectric.buildActivity(ChooseDevicesActivity.class, chooseIntent).setup().get();
        RecyclerView devices = choose.findViewById(R.id.recycler_view);
        await(() -> devices.findViewHolderForAdapterPosition(1) != null);
        // D2 starts checked because it is already a member; clicking it leaves D1 alone, so the
        // cloud and local item counts drop from 2 to 1.
        assertTrue(((android.widget.CompoundButton) devices.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rb_choose)).isChecked());
        devices.findViewHolderForAdapterPosition(1).itemView.performClick();
        choose.findViewById(R.id.tv_toolbar_right).performClick();
        returnResult(choose, detail, chooseIntent);
        await(() -> cloud.groupNamed(USER, "Living room").getAsJsonArray("groupItems").size() == 1);
        await(() -> GroupItems.findItemsByGroupNo("G10").size() == 1);

        popupItem(detail, 3);
        // Confirming the delete closes the detail screen. Only Garden remains in the list, and the
        // cloud no longer knows Living room.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(detail::isFinishing);
        returnResult(detail, main, detailIntent);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Garden", name(0));
        assertEquals(null, cloud.groupNamed(USER, "Living room"));
    }

    @Test
    public void chooserLoadDropsACountdownTheCloudNoLongerHas() {
        JsonObject countdown = new JsonObject();
        countdown.addProperty("countDownNo", "7");
        countdown.addProperty("type", "R");
        countdown.addProperty("typeNo", "D1");
        countdown.addProperty("action", "1");
        countdown.addProperty("delayTime", "600");
        // executeTime is 600000 ms, ten minutes ahead, matching delayTime "600" in seconds.
        countdown.addProperty("executeTime", String.valueOf(System.currentTimeMillis() + 600000));
        cloud.device(USER, "D1").add("countDown", countdown);
        GroupDetailActivity detail = Robolectric.buildActivity(GroupDetailActivity.class, openDetail()).setup().get();
        popupItem(detail, 2);
        // Each time the devices chooser is built, it loads device data and stores one Countdown
        // row for D1.
        Robolectric.buildActivity(ChooseDevicesActivity.class, TestApp.awaitStarted(detail)).setup();
        await(() -> SugarRecord.count(Countdown.class, "type_no = ?", new String[]{"D1"}) == 1);

        // Cancelled on another phone: the cloud's list no longer carries it.
        cloud.device(USER, "D1").remove("countDown");
        popupItem(detail, 2);
        // A second load after the cloud dropped the countdown must delete the local row, taking
        // the count from 1 to 0.
        Robolectric.buildActivity(ChooseDevicesActivity.class, TestApp.awaitStarted(detail)).setup();
        await(() -> SugarRecord.count(Countdown.class, "type_no = ?", new String[]{"D1"}) == 0);
    }

    @Test
    public void groupTimersAddEditDelete() {
        Intent detailIntent = openDetail();
        GroupDetailActivity detail = Robolectric.buildActivity(GroupDetailActivity.class, detailIntent).setup().get();
        View hint = detail.findViewById(R.id.tv_hint_add_timer);
        // With no timers, the add hint is shown; it is also the entry point for a new timer.
        await(() -> hint.getVisibility() == View.VISIBLE);

        hint.performClick();
        Intent addIntent = TestApp.awaitStarted(detail);
        TimerEditActivity add = Robolectric.buildActivity(TimerEditActivity.class, addIntent).setup().get();
        // A new timer has both times on; the off time is switched off here.
        add.findViewById(R.id.radio_button_off).performClick();
        add.findViewById(R.id.tv_toolbar_right).performClick();
        await(add::isFinishing);
        // The saved timer is stored as type "G", and with the off time switched off isActionUse1
        // is "0".
        assertEquals("G", cloud.timeSettings(USER).get(0).get("type").getAsString());
        assertEquals("0", cloud.timeSettings(USER).get(0).get("isActionUse1").getAsString());
        returnResult(add, detail, addIntent);
        SwipeMenuRecyclerView timers = detail.findViewById(R.id.timer_recycler_view);
        await(() -> timers.getAdapter() != null && timers.getAdapter().getItemCount() == 1 && timers.findViewHolderForAdapterPosition(0) != null);

        timers.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent editIntent = TestApp.awaitStarted(detail);
        TimerEditActivity edit = Robolectric.buildActivity(TimerEditActivity.class, editIntent).setup().get();
        // The same radio click on the edit screen turns the off time back on, so isActionUse1
        // becomes "1".
        edit.findViewById(R.id.radio_button_off).performClick();
        edit.findViewById(R.id.tv_toolbar_right).performClick();
        await(edit::isFinishing);
        assertEquals("1", cloud.timeSettings(USER).get(0).get("isActionUse1").getAsString());
        // Keeps the detail screen's current list object; a different object afterwards shows that
        // the list was loaded again.
        Object shown = detail.timerSettings;
        returnResult(edit, detail, editIntent);

        // The list is loaded again after the edit.
        await(() -> detail.timerSettings != shown && timers.findViewHolderForAdapterPosition(0) != null);
        timers.smoothOpenRightMenu(0);
        // The third child of the item view is the swipe menu, and its second button deletes the
        // timer. Afterwards the hint returns and the cloud has no timers left.
        ViewGroup rightMenu = (ViewGroup) ((ViewGroup) timers.findViewHolderForAdapterPosition(0).itemView).getChildAt(2);
        rightMenu.getChildAt(1).performClick();
        await(() -> hint.getVisibility() == View.VISIBLE);
        assertTrue(cloud.timeSettings(USER).isEmpty());
    }

    @Test
    public void shortcutForGroupSwitchesItsDevices() {
        GroupDetailActivity detail = Robolectric.buildActivity(GroupDetailActivity.class, openDetail()).setup().get();
        // Popup item 1 pins one shortcut labelled with the group name. Its intent targets
        // DeviceShortCutActivity and carries the group number as type_no.
        popupItem(detail, 1);
        ShortcutManager manager = detail.getSystemService(ShortcutManager.class);
        assertEquals(1, manager.getPinnedShortcuts().size());
        ShortcutInfo shortcut = manager.getPinnedShortcuts().get(0);
        assertEquals("Living room", shortcut.getShortLabel().toString());
        Intent intent = shortcut.getIntent();
        assertEquals("com.lanrimex.android.shortCut.DeviceShortCutActivity", intent.getComponent().getClassName());
        assertEquals("G10", intent.getStringExtra("type_no"));
        // Started from the home screen, it switches the group's devices.
        await(Robolectric.buildActivity(DeviceShortCutActivity.class, intent).setup().get()::isFinishing);
        assertEquals("1", cloud.device(USER, "D1").get("state").getAsString());
        assertEquals("1", cloud.device(USER, "D2").get("state").getAsString());
    }

    /**
     * Picks a 20×20 picture from the gallery in the source dialog that the screen shows, and crops it
     * (the crop screen writes crop_photo.jpg on external storage).
     */
    static void pictureFromGallery(Activity screen) throws Exception {
        // Storage is mounted first so both files can be written under the external storage
        // directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // FileProvider keeps its roots in a static cache; each Robolectric test has its own storage.
        java.lang.reflect.Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // The gallery path needs READ_EXTERNAL_STORAGE; without the grant the pick would not
        // start.
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File picked = new File(Environment.getExternalStorageDirectory(), "picked.png");
        File crop = new File(Environment.getExternalStorageDirectory(), "crop_photo.jpg");
        // crop_photo.jpg is written in advance because no crop screen ever runs. The crop result
        // is answered with no data, and the screen reads the file that is already there.
        for (File file : new File[]{picked, crop}) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        ListView sources = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        sources.performItemClick(sources.getAdapter().getView(1, null, sources), 1, 1);
        // getNextStartedActivity removes the intent it returns, so after the pick result the next
        // call yields the crop intent.
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent cropIntent = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", cropIntent.getAction());
        shadowOf(screen).receiveResult(cropIntent, Activity.RESULT_OK, null);
    }

    /**
     * Native graphics mode really decodes and draws bitmaps, so the row's picture keeps its
     * 20-pixel width for the check.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void groupPictureDrawsInDetailAndGroupsTab() throws Exception {
        Intent detailIntent = openDetail();
        GroupDetailActivity detail = Robolectric.buildActivity(GroupDetailActivity.class, detailIntent).setup().get();
        detail.findViewById(R.id.left_image).performClick();
        pictureFromGallery(detail);
        // Once the cropped picture is uploaded, the cloud marks the group with isCustomImage "1".
        await(() -> "1".equals(cloud.groupNamed(USER, "Living room").get("isCustomImage").getAsString()));
        TestApp.draw(detail);

        detail.onBackPressed();
        returnResult(detail, main, detailIntent);
        // The row shows the 20×20 picture, loaded from the address the cloud gave it.
        ImageView rowImage = row(0).findViewById(R.id.left_image);
        // The row's image loads in the background, so await waits for a BitmapDrawable whose
        // bitmap is 20 wide.
        await(() -> rowImage.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) rowImage.getDrawable()).getBitmap().getWidth() == 20);
        TestApp.draw(main);
        TestApp.draw(Robolectric.buildActivity(GroupDetailActivity.class, openDetail()).setup().get());
    }

    @Test
    public void addGroupNeedsIconAndNameAndTakesAPictureFromTheGallery() throws Exception {
        main.findViewById(R.id.iv_main_add).performClick();
        Intent addIntent = TestApp.awaitStarted(main);
        AddGroupActivity add = Robolectric.buildActivity(AddGroupActivity.class, addIntent).setup().get();
        // The devices button checks its inputs in order: first an icon or picture, then a name.
        // Each missing input gives its own toast.
        add.findViewById(R.id.btn_choose_devices).performClick();
        assertEquals("Please choose an icon or a picture", ShadowToast.getTextOfLatestToast());

        add.findViewById(R.id.iv_add_group_img).performClick();
        pictureFromGallery(add);

        add.findViewById(R.id.btn_choose_devices).performClick();
        assertEquals("Please enter a group name", ShadowToast.getTextOfLatestToast());
        TestApp.type(add, R.id.et_group_name, "Porch");
        add.findViewById(R.id.btn_choose_devices).performClick();
        Intent chooseIntent = TestApp.awaitStarted(add);
        ChooseDevicesActivity choose = Robolectric.buildActivity(ChooseDevicesActivity.class, chooseIntent).setup().get();
        // Confirming with nothing chosen is refused with a toast, and the screen stays open for
        // the pick of row 0, D1.
        choose.findViewById(R.id.tv_toolbar_right).performClick();
        assertEquals("Please choose at least one device", ShadowToast.getTextOfLatestToast());
        RecyclerView devices = choose.findViewById(R.id.recycler_view);
        await(() -> devices.findViewHolderForAdapterPosition(0) != null);
        devices.findViewHolderForAdapterPosition(0).itemView.performClick();
        choose.findViewById(R.id.tv_toolbar_right).performClick();
        returnResult(choose, add, chooseIntent);

        await(add::isFinishing);
        JsonObject porch = cloud.groupNamed(USER, "Porch");
        assertEquals("1", porch.get("isCustomImage").getAsString());
        // A picture group is stored with type "001" and isCustomImage "1", and its customImageURL
        // must answer HTTP 200.
        assertEquals("001", porch.get("type").getAsString());
        HttpURLConnection image = (HttpURLConnection) new URL(porch.get("customImageURL").getAsString()).openConnection();
        assertEquals(200, image.getResponseCode());
    }

    @Test
    public void accountWithoutGroupsShowsTheAddPrompt() {
        cloud.groupsOf(USER).clear();
        ((GroupListFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content)).onRefresh();
        View prompt = main.findViewById(R.id.add_layout);
        // With no groups, the add prompt becomes visible and the adapter holds no rows.
        await(() -> prompt.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void countdownWithNoHoursOrMinutesStartsAtFiveSeconds() {
        row(0).findViewById(R.id.left_view_countdown).performClick();
        AlertDialog picker = dialog();
        NumberPickerView minutes = picker.findViewById(R.id.number_picker2);
        NumberPickerView seconds = picker.findViewById(R.id.number_picker3);
        // Forty-five taps take the minutes from 15 round to 0.
        for (int i = 0; i < 45; i++) {
            tapNext(minutes);
        }
        assertEquals(0, minutes.getValue());
        // The seconds picker's value is an index into its displayed values, so the text at that
        // index is checked. With hours and minutes at 0 it reads "5".
        assertEquals("5", seconds.getDisplayedValues()[seconds.getValue()]);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> cloud.groupNamed(USER, "Living room").has("countDown"));
        // A zero-minute countdown is sent with delayTime "5", five seconds.
        assertEquals("5", cloud.groupNamed(USER, "Living room").getAsJsonObject("countDown").get("delayTime").getAsString());
    }

    @Test
    public void reorderRefusedByCloudSwapsBack() throws Exception {
        // The garden group was deleted on another phone: the cloud refuses the new order.
        cloud.groupsOf(USER).remove(cloud.groupNamed(USER, "Garden"));
        // The drag sends an order that includes the group the cloud no longer has.
        dragFirstBelowSecond();
        await(() -> "This group no longer exists.".equals(TestApp.dialogMessage()));
        // After the refusal message, the rows swap back and Living room keeps its local orderNo
        // "0".
        await(() -> row(0) != null && "Living room".equals(name(0)));
        assertEquals("0", SugarRecord.find(DeviceGroup.class, "group_no = ?", "G10").get(0).getOrderNo());
    }
}
