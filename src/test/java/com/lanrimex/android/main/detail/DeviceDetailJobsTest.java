/*
 * Drives the device detail screen through Robolectric the way a user would, checking the results
 * both on screen and in the CloudStandIn's stored state. Each test starts a CloudStandIn that
 * holds two devices for one account, builds MainActivity against it, and taps a row to start
 * DeviceDetailActivity. From there the test works the detail screen's dialogs, popup menu, timer
 * list and child screens. Results of started screens are handed back by hand with receiveResult,
 * and the main looper is idled after clicks so posted work runs before the next check. The
 * CloudStandIn and the lanrimex.standin system property are set before each test and removed after
 * it, so every test begins with the same two devices.
 */
package com.lanrimex.android.main.detail;

import static com.lanrimex.android.TestApp.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.google.gson.JsonObject;
import com.lanrimex.android.R;
import com.lanrimex.android.TestApp;
import com.lanrimex.android.api.ApiCallback;
import com.lanrimex.android.api.TimeSettingApi;
import com.lanrimex.android.main.MainActivity;
import com.lanrimex.android.main.group.ChooseIconActivity;
import com.lanrimex.android.model.THResult;
import com.lanrimex.android.shortCut.DeviceShortCutActivity;
import com.lanrimex.android.util.PreferenceStore;
import com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.LocalTime;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import standin.CloudStandIn;

/** The device detail screen's jobs, opened from the device list as a user does, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DeviceDetailJobsTest {

    /**
     * Owner of both devices; every CloudStandIn call in these tests is made for this account.
     */
    static final String USER = "detail@example.com";
    /**
     * One timer for D1 in the JVM's default zone, with both sides in use at fixed clock times, on
     * at 06:15 and off at 23:40. Other tests derive variants with String.replace on exact
     * fragments, so the key order and quoting here must stay as they are for those replacements to
     * match.
     */
    static final String TIMER = "{\"type\":\"R\",\"typeNo\":\"D1\",\"trigger\":\"00000011\",\"latitude\":\"0\",\"longitude\":\"0\","
            + "\"zone\":\"" + TimeZone.getDefault().getID() + "\",\"key\":\"0\",\"action\":\"1\",\"value\":\"0\",\"isUseSuntime\":\"0\","
            + "\"precision\":\"0\",\"showTime\":\"06:15\",\"isActionUse\":\"1\",\"key1\":\"0\",\"action1\":\"0\",\"value1\":\"0\","
            + "\"isUseSuntime1\":\"0\",\"precision1\":\"0\",\"showTime1\":\"23:40\",\"isActionUse1\":\"1\",\"isUse\":\"1\"}";
    /**
     * Created fresh in startApp and stopped in stop, so nothing stored carries over between tests.
     */
    CloudStandIn cloud;
    /**
     * Fed the detail screen's results in returnToList, which is how list changes are checked.
     */
    MainActivity main;
    RecyclerView list;
    /**
     * Kept because receiveResult must be given the same intent that started the detail screen.
     */
    Intent opened;
    /**
     * Rebuilt by every openDevice call, so it always refers to the screen opened last.
     */
    DeviceDetailActivity detail;

    @Before
    public void startApp() throws Exception {
        // The REST port is read back from the started instance rather than fixed here.
        cloud = CloudStandIn.start(0, 0);
        // Must be set before MainActivity is built further down, because the property names the
        // loopback address and the CloudStandIn's REST port.
        System.setProperty("lanrimex.standin", "127.0.0.1:" + cloud.restPort());
        // D1 "Lamp" is expected at list position 0 and D2 "Heater" at position 1 throughout the
        // tests.
        cloud.addDevice(USER, TestApp.deviceJson("D1", "Lamp", "GAO-010A", "1", "0", ""));
        cloud.addDevice(USER, TestApp.deviceJson("D2", "Heater", "GAO-010A", "1", "1", ""));
        // Blanking D2's MAC lets the report test cover the case where the device has no MAC on the
        // phone.
        cloud.device(USER, "D2").addProperty("mac", "");
        // Saved before MainActivity is built, so the list it loads is USER's two devices.
        PreferenceStore.saveAccessToken(RuntimeEnvironment.getApplication(), cloud.tokenFor(USER));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = main.findViewById(R.id.recycler_view);
        // Waits for row 1 to be bound as well as for the count of 2, because row() returns null
        // until a holder exists at that position.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2 && row(1) != null);
    }

    @After
    public void stop() {
        cloud.stop();
        // Cleared so that a later test class in the same JVM does not inherit the address.
        System.clearProperty("lanrimex.standin");
    }

    /**
     * Returns null while no holder is bound at the position, so callers can poll it inside await.
     */
    View row(int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    String name(int position) {
        // Needs a bound row; on an unbound position row() gives null and this throws
        // NullPointerException.
        return ((TextView) row(position).findViewById(R.id.tv_device_name)).getText().toString();
    }

    /** Taps the device's row in the list and opens the screen it starts. */
    void openDevice(int position) {
        // The tap goes to the row's content view, the part that opens the device.
        row(position).findViewById(R.id.content_view).performClick();
        opened = shadowOf(main).getNextStartedActivity();
        assertEquals(DeviceDetailActivity.class.getName(), opened.getComponent().getClassName());
        // Built from the very intent the list started, so the detail screen sees whatever extras
        // the list put in it.
        detail = Robolectric.buildActivity(DeviceDetailActivity.class, opened).setup().get();
    }

    /** Hands what the detail screen returns to the list. */
    void returnToList() {
        // The detail screen must already have finished on its own; its result code and data are
        // then delivered to main as if the system returned them.
        assertTrue(detail.isFinishing());
        shadowOf(main).receiveResult(opened, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        // Idling lets main apply that result before any assertion reads the list.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog dialog() {
        // Throws ClassCastException if the latest dialog is not an AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void confirm(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idled so that any work the click handler posts has run before the caller checks toasts
        // or the CloudStandIn.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The toolbar menu's popup, then its row at the position. */
    void popup(int position) {
        // Fails the test unless the activity handles the detail_menu item.
        assertTrue(shadowOf(detail).clickMenuItem(R.id.detail_menu));
        RecyclerView rows = detail.popupRecyclerView;
        // The popup's rows are measured and laid out in a 600 by 1000 box so their holders get
        // bound; without a holder, the lookup below would return null.
        rows.measure(0, 0);
        rows.layout(0, 0, 600, 1000);
        // The tests use position 1 for the shortcut, 2 for the alert message, 3 for the report and
        // 4 for delete.
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    SwipeMenuRecyclerView timers() {
        return detail.findViewById(R.id.timer_recycler_view);
    }

    View timerRow(int position) {
        // Same null rule as row(), but for the timer list.
        RecyclerView.ViewHolder holder = timers().findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** A timer row's time as shown (12-hour clock here). */
    String shown(int position, int timeId, int amPmId) {
        // Joins the time and its AM/PM view with one space, so "6:15" and "AM" give "6:15 AM".
        return ((TextView) timerRow(position).findViewById(timeId)).getText() + " " + ((TextView) timerRow(position).findViewById(amPmId)).getText();
    }

    static ImageView image(View parent) {
        return parent.findViewById(R.id.left_image);
    }

    /** The timer screen the detail screen starts next, built and shown. */
    TimerEditActivity openTimer(Intent[] started) {
        // The started intent goes out through the one-slot array because save later needs it for
        // receiveResult.
        started[0] = shadowOf(detail).getNextStartedActivity();
        assertEquals(TimerEditActivity.class.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(TimerEditActivity.class, started[0]).setup().get();
    }

    /** Picks a time in the time dialog of the on (0) or off (1) side. */
    static void pickTime(TimerEditActivity edit, int side, int hour, int minute) {
        // Any side other than 0 opens the off side's time dialog.
        edit.findViewById(side == 0 ? R.id.on_time_layout : R.id.off_time_layout).performClick();
        AlertDialog picker = dialog();
        ((NumberPickerView) picker.findViewById(R.id.number_picker1)).setValue(hour);
        ((NumberPickerView) picker.findViewById(R.id.number_picker2)).setValue(minute);
        // The picker only takes effect once the positive button is pressed and the looper is
        // idled.
        confirm(picker);
    }

    /** Saves the timer screen and hands its result to the detail screen. */
    void save(TimerEditActivity edit, Intent started) {
        // The toolbar's right view saves; the screen must finish on its own before its result code
        // is passed back with no data intent.
        edit.findViewById(R.id.tv_toolbar_right).performClick();
        await(edit::isFinishing);
        shadowOf(detail).receiveResult(started, shadowOf(edit).getResultCode(), null);
    }

    @Test
    public void openShowsNameIconAndTimers() {
        // Stored before the screen opens, so the timer arrives through the detail screen's own
        // load.
        cloud.addTimeSetting(USER, TIMER);
        openDevice(0);
        assertEquals("Lamp", ((TextView) detail.findViewById(R.id.tv_device_name)).getText().toString());
        assertEquals(R.mipmap.icon_socket_indoor, shadowOf(image(detail.getWindow().getDecorView()).getDrawable()).getCreatedFromResId());
        await(() -> timerRow(0) != null);
        // The 24-hour "06:15" is shown on the 12-hour clock, so the leading zero is dropped and AM
        // is added.
        assertEquals("6:15 AM", shown(0, R.id.tv_on_time, R.id.tv_on_am_pm));
        assertEquals("11:40 PM", shown(0, R.id.tv_off_time, R.id.tv_off_am_pm));
        // With a timer present, the add-timer hint is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.tv_hint_add_timer).getVisibility());
    }

    @Test
    public void renameRefusesEmptyNameAndListShowsNewName() {
        openDevice(0);
        detail.findViewById(R.id.tv_device_name).performClick();
        AlertDialog rename = dialog();
        ((EditText) rename.findViewById(R.id.common_et)).setText("   ");
        confirm(rename);
        assertEquals(detail.getString(R.string.empty_name), ShadowToast.getTextOfLatestToast());
        // The refused name never reaches the server.
        assertEquals("Lamp", cloud.device(USER, "D1").get("name").getAsString());

        detail.findViewById(R.id.tv_device_name).performClick();
        rename = dialog();
        ((EditText) rename.findViewById(R.id.common_et)).setText(" Desk lamp ");
        confirm(rename);
        TextView name = detail.findViewById(R.id.tv_device_name);
        await(() -> "Desk lamp".equals(name.getText().toString()));
        assertEquals("Desk lamp", cloud.device(USER, "D1").get("name").getAsString());
        detail.onBackPressed();
        returnToList();
        assertEquals("Desk lamp", name(0));
    }

    @Test
    public void iconFromChooserFromPictureAndReset() throws Exception {
        openDevice(0);
        // The icon chooser: the chosen row comes back on request 7.
        detail.findViewById(R.id.left_image).performClick();
        // Item 2 of the icon dialog opens the icon chooser.
        shadowOf(dialog()).clickOnItem(2);
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(ChooseIconActivity.class.getName(), chooser.getComponent().getClassName());
        // The intent's flags must be exactly FLAG_FROM_BACKGROUND, with no other bit set.
        assertEquals(Intent.FLAG_FROM_BACKGROUND, chooser.getFlags());
        ChooseIconActivity icons = Robolectric.buildActivity(ChooseIconActivity.class, chooser).setup().get();
        RecyclerView iconRows = icons.findViewById(R.id.recycler_view);
        await(() -> iconRows.findViewHolderForAdapterPosition(3) != null);
        iconRows.findViewHolderForAdapterPosition(3).itemView.performClick();
        icons.findViewById(R.id.tv_toolbar_right).performClick();
        // The chooser returns the tapped row's position, 3, under icon_type_position.
        assertEquals(3, shadowOf(icons).getResultIntent().getIntExtra("icon_type_position", -1));
        shadowOf(detail).receiveResult(chooser, shadowOf(icons).getResultCode(), shadowOf(icons).getResultIntent());
        // Choosing a stock icon sets isCustomImage to "2", first on the server and then on the
        // detail screen's device.
        await(() -> "2".equals(cloud.device(USER, "D1").get("isCustomImage").getAsString()));
        await(() -> "2".equals(detail.device.getIsCustomImage()));

        // A picture from the gallery, cropped, is uploaded; the stand-in keeps it at its URL.
        detail.findViewById(R.id.left_image).performClick();
        // Item 1 opens the gallery.
        shadowOf(dialog()).clickOnItem(1);
        Intent pick = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picked = new File(detail.getCacheDir(), "picked.png");
        writePicture(picked);
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(Uri.fromFile(picked), crop.getData());
        // The crop screen never runs, so a picture is written at its EXTRA_OUTPUT path to give the
        // upload a file.
        writePicture(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(detail).receiveResult(crop, Activity.RESULT_OK, null);
        // An uploaded picture sets isCustomImage to "1".
        await(() -> "1".equals(cloud.device(USER, "D1").get("isCustomImage").getAsString()));
        String url = cloud.device(USER, "D1").get("customImageURL").getAsString();
        assertTrue(url.startsWith("http://127.0.0.1:" + cloud.restPort() + "/images/"));
        // The detail screen's device takes the same URL the server stored.
        await(() -> url.equals(detail.device.getCustomImageURL()));

        // The camera's picture goes the same way to the crop screen.
        detail.findViewById(R.id.left_image).performClick();
        // Item 0 opens the camera.
        shadowOf(dialog()).clickOnItem(0);
        Intent camera = shadowOf(detail).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(detail).receiveResult(camera, Activity.RESULT_OK, null);
        // The crop that follows takes the camera's EXTRA_OUTPUT URI as its data.
        assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), shadowOf(detail).getNextStartedActivity().getData());

        // Reset to the default picture; the list shows the device's own picture again.
        detail.findViewById(R.id.left_image).performClick();
        // Item 3 resets the icon, which sets isCustomImage back to "0".
        shadowOf(dialog()).clickOnItem(3);
        await(() -> "0".equals(cloud.device(USER, "D1").get("isCustomImage").getAsString()));
        await(() -> "0".equals(detail.device.getIsCustomImage()));
        detail.onBackPressed();
        returnToList();
        // The list row again shows the mipmap that D1 showed when the screen first opened.
        assertEquals(R.mipmap.icon_socket_indoor, shadowOf(image(row(0)).getDrawable()).getCreatedFromResId());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoDrawsInDetailAndListRow() throws Exception {
        openDevice(0);
        detail.findViewById(R.id.left_image).performClick();
        shadowOf(dialog()).clickOnItem(1);
        Intent pick = shadowOf(detail).getNextStartedActivity();
        File picked = new File(detail.getCacheDir(), "picked.png");
        writePicture(picked);
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(detail).getNextStartedActivity();
        // Written at the crop output path for the same reason as in the icon test.
        writePicture(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(detail).receiveResult(crop, Activity.RESULT_OK, null);
        // Drawn only after the upload has been recorded on the detail screen's device.
        await(() -> "1".equals(detail.device.getIsCustomImage()));
        TestApp.draw(detail);

        detail.onBackPressed();
        returnToList();
        // The row shows the 4×4 photo, loaded from the address the cloud gave it.
        await(() -> image(row(0)).getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image(row(0)).getDrawable()).getBitmap().getWidth() == 4);
        TestApp.draw(main);
    }

    static void writePicture(File file) throws Exception {
        // Creates the crop output's directory, which may not exist yet.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect, and the file decodes back to 4
            // by 4 pixels.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void homeScreenShortcutSwitchesThePlug() {
        openDevice(0);
        // Popup row 1 pins a shortcut for the device.
        popup(1);
        List<ShortcutInfo> pinned = detail.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        // The shortcut's label is the device's name.
        assertEquals("Lamp", pinned.get(0).getShortLabel().toString());
        // Launched from the pinned shortcut's own intent, as the home screen would launch it.
        DeviceShortCutActivity shortcut = Robolectric.buildActivity(DeviceShortCutActivity.class, pinned.get(0).getIntent()).setup().get();
        await(shortcut::isFinishing);
        // D1 starts with state "0", and the shortcut sets it to "1" together with the
        // operation_open toast.
        assertEquals("1", cloud.device(USER, "D1").get("state").getAsString());
        assertEquals(detail.getString(R.string.operation_open), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteAfterConfirmLeavesList() {
        openDevice(0);
        // Popup row 4 asks before deleting, and the confirm below carries out the delete.
        popup(4);
        confirm(dialog());
        await(detail::isFinishing);
        // The device is gone from the server before the list is shown again.
        assertNull(cloud.device(USER, "D1"));
        returnToList();
        await(() -> list.getAdapter().getItemCount() == 1);
        // Only D2 remains, now at position 0.
        assertEquals("Heater", name(0));
    }

    @Test
    public void alertMessageSentThenLoaded() {
        openDevice(0);
        // Popup row 2 opens the alert message dialog; its text field may appear only after a load,
        // hence the await.
        popup(2);
        await(() -> dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.et_enter_alert) != null);
        ((EditText) dialog().findViewById(R.id.et_enter_alert)).setText("Lamp left on");
        confirm(dialog());
        // The text is stored on the server for D1.
        await(() -> "Lamp left on".equals(cloud.alertMessageContent(USER, "D1")));
        await(() -> detail.getString(R.string.send_alert_success).equals(ShadowToast.getTextOfLatestToast()));

        // The dialog is kept so the next await can tell a newly shown dialog from this one.
        AlertDialog sent = dialog();
        popup(2);
        await(() -> dialog() != sent && dialog().isShowing());
        // The reopened dialog is filled with the message loaded back from the server.
        assertEquals("Lamp left on", ((EditText) dialog().findViewById(R.id.et_enter_alert)).getText().toString());
    }

    @Test
    public void reportGoesWithVersionAndMacFetchedWhenMissing() {
        openDevice(0);
        // Popup row 3 opens the report dialog.
        popup(3);
        ((EditText) dialog().findViewById(R.id.et_enter_alert)).setText("It clicks");
        confirm(dialog());
        await(() -> cloud.feedbacks().size() == 1);
        // The report is sent as the typed text followed by a version line and a MAC line, each
        // separated by a newline.
        assertEquals("It clicks\nVersion: 1.0\nMAC: AA:BB:CC:DD:EE:01", cloud.feedbacks().get(0));
        detail.onBackPressed();
        returnToList();

        // Without a MAC on the phone, the device is fetched first and the report carries the fresh one.
        openDevice(1);
        // D2's MAC was blanked in startApp, so it is empty on the phone.
        assertTrue(detail.device.getMac().isEmpty());
        // The server's MAC changes only now, after the screen has opened with a blank one.
        cloud.device(USER, "D2").addProperty("mac", "AA:BB:CC:DD:EE:99");
        popup(3);
        ((EditText) dialog().findViewById(R.id.et_enter_alert)).setText("No power");
        confirm(dialog());
        await(() -> cloud.feedbacks().size() == 2);
        assertEquals("No power\nVersion: 1.0\nMAC: AA:BB:CC:DD:EE:99", cloud.feedbacks().get(1));
        // The fetched MAC is also kept on the detail screen's device.
        assertEquals("AA:BB:CC:DD:EE:99", detail.device.getMac());
    }

    @Test
    public void timerAddEditSwitchAndSwipeDelete() {
        openDevice(0);
        // With no timers, the hint is visible, and tapping it adds a timer.
        await(() -> detail.findViewById(R.id.tv_hint_add_timer).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.tv_hint_add_timer).performClick();
        Intent[] started = new Intent[1];
        TimerEditActivity edit = openTimer(started);
        pickTime(edit, 0, 7, 30);
        // 22:05 on the off side is saved as showTime1 "22:05", with a zero-padded minute.
        pickTime(edit, 1, 22, 5);
        edit.findViewById(R.id.radio_weekdays).performClick();
        save(edit, started[0]);
        List<JsonObject> saved = cloud.timeSettings(USER);
        // Exactly one timer is stored for USER.
        assertEquals(1, saved.size());
        JsonObject timer = saved.get(0);
        assertEquals("R", timer.get("type").getAsString());
        assertEquals("D1", timer.get("typeNo").getAsString());
        assertEquals("01111100", timer.get("trigger").getAsString());
        assertEquals("07:30", timer.get("showTime").getAsString());
        assertEquals("22:05", timer.get("showTime1").getAsString());
        await(() -> timerRow(0) != null);
        assertEquals("7:30 AM", shown(0, R.id.tv_on_time, R.id.tv_on_am_pm));

        // Edit: a tap on the row opens the timer with its times; the change replaces it on the server.
        TestApp.touchRow(timers(), timerRow(0), 0);
        edit = openTimer(started);
        assertEquals("07:30", ((TextView) edit.findViewById(R.id.tv_time_on)).getText().toString());
        pickTime(edit, 1, 23, 0);
        save(edit, started[0]);
        // The edit replaces the stored timer rather than adding a second one.
        assertEquals(1, cloud.timeSettings(USER).size());
        assertEquals("23:00", cloud.timeSettings(USER).get(0).get("showTime1").getAsString());
        // The new off time of 23:00 is shown as 11:00 PM.
        await(() -> timerRow(0) != null && "11:00 PM".equals(shown(0, R.id.tv_off_time, R.id.tv_off_am_pm)));

        // Off and on again.
        Switch use = timerRow(0).findViewById(R.id.switch_view);
        // Each press of the switch toggles the stored isUse between "1" and "0".
        use.performClick();
        await(() -> "0".equals(cloud.timeSettings(USER).get(0).get("isUse").getAsString()));
        use.performClick();
        await(() -> "1".equals(cloud.timeSettings(USER).get(0).get("isUse").getAsString()));

        // The swipe menu, opened by a swipe to the left: its blank spacer does nothing, "delete" deletes.
        TestApp.touchRow(timers(), timerRow(0), -timerRow(0).getWidth() / 3f);
        // The row's third child is the right menu.
        ViewGroup rightMenu = (ViewGroup) ((ViewGroup) timerRow(0)).getChildAt(2);
        assertEquals(View.VISIBLE, rightMenu.getVisibility());
        // Child 0 is the blank spacer, and a click on it leaves the timer stored.
        rightMenu.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, cloud.timeSettings(USER).size());
        // The menu is opened again on row 0 so that the next tap reaches child 1, which deletes.
        timers().smoothOpenRightMenu(0);
        rightMenu.getChildAt(1).performClick();
        await(() -> cloud.timeSettings(USER).isEmpty());
        // Once the last timer is deleted, the hint shows again.
        await(() -> detail.findViewById(R.id.tv_hint_add_timer).getVisibility() == View.VISIBLE);
    }

    @Test
    public void timerRefusedWithBothSidesOffAndFailedSwitchFlipsBackOnce() throws Exception {
        cloud.addTimeSetting(USER, TIMER);
        openDevice(0);
        await(() -> timerRow(0) != null);
        detail.findViewById(R.id.tv_hint_add_timer).performClick();
        TimerEditActivity edit = openTimer(new Intent[1]);
        // Both radio buttons are clicked, so neither side is in use when saving.
        edit.findViewById(R.id.radio_button_on).performClick();
        edit.findViewById(R.id.radio_button_off).performClick();
        edit.findViewById(R.id.tv_toolbar_right).performClick();
        // The save is refused with a message dialog, and the screen stays open.
        assertEquals(edit.getString(R.string.at_lease_one_timer), TestApp.dialogMessage());
        assertFalse(edit.isFinishing());
        assertEquals(1, cloud.timeSettings(USER).size());

        // The timer is gone on the server: the switch goes back, once, and stays there.
        String no = cloud.timeSettings(USER).get(0).get("timeSettingNo").getAsString();
        // Deleted straight through the API, with callbacks that do nothing, so the detail screen
        // still lists the timer while the server no longer has it.
        new TimeSettingApi(detail).deleteTimeSetting(detail.accountId, no, new ApiCallback<THResult>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(THResult result) {
            }

            @Override
            public void onFailure(THResult result) {
            }

            @Override
            public void onFailure(String error) {
            }
        });
        await(() -> cloud.timeSettings(USER).isEmpty());
        Switch use = timerRow(0).findViewById(R.id.switch_view);
        assertTrue(use.isChecked());
        use.performClick();
        // The switch turns off at once when pressed, before the server answers.
        assertFalse(use.isChecked());
        // After the failed update, the switch returns to on.
        await(use::isChecked);
        // For about one second, checked roughly every 20 ms with the looper idled each time, the
        // switch must stay on, which shows it flipped back only once.
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(use.isChecked());
            Thread.sleep(20);
        }
    }

    @Test
    public void timerFromAnotherZoneMovesItsTimesWhenConfirmed() {
        // Picks a zone that differs from the default, so the timer always counts as coming from
        // another zone.
        String zone = TimeZone.getDefault().getID().equals("Asia/Tokyo") ? "Europe/London" : "Asia/Tokyo";
        cloud.addTimeSetting(USER, TIMER.replace(TimeZone.getDefault().getID(), zone));
        openDevice(0);
        await(() -> timerRow(0) != null);
        timerRow(0).performClick();
        TimerEditActivity edit = openTimer(new Intent[1]);
        AlertDialog ask = null;
        // Searches every shown dialog for the zone question, because it need not be the latest
        // dialog shown.
        for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
            if (edit.getString(R.string.not_same_zone_message).equals(String.valueOf(shadowOf((AlertDialog) shown).getMessage()))) {
                ask = (AlertDialog) shown;
            }
        }
        confirm(ask);
        // The shift in minutes is the default zone's raw offset minus the timer zone's. For
        // example, with a UTC+1 default and Tokyo: (3600000 - 32400000) / 60000 = -480, so 06:15
        // becomes 22:15, and LocalTime wraps past midnight.
        int shift = (TimeZone.getDefault().getRawOffset() - TimeZone.getTimeZone(zone).getRawOffset()) / 60000;
        assertEquals(LocalTime.of(6, 15).plusMinutes(shift).toString(), ((TextView) edit.findViewById(R.id.tv_time_on)).getText().toString());
        // Both sides shift by the same amount.
        assertEquals(LocalTime.of(23, 40).plusMinutes(shift).toString(), ((TextView) edit.findViewById(R.id.tv_time_off)).getText().toString());
    }

    /** Location and its network provider on, with a last fix at the place. */
    static LocationManager networkLocationAt(double latitude, double longitude) {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Location in general and the network provider are both switched on, so a last fix from
        // that provider can be returned.
        shadowOf(locations).setLocationEnabled(true);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        return locations;
    }

    @Test
    public void sunriseTimerComputedFromLocationAndSavedWithOffset() {
        // Both location permissions are granted before the timer screen asks for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        networkLocationAt(48.14, 11.58);

        openDevice(0);
        detail.findViewById(R.id.tv_hint_add_timer).performClick();
        Intent[] started = new Intent[1];
        TimerEditActivity edit = openTimer(started);
        edit.findViewById(R.id.radio_on_sunset).performClick();
        edit.findViewById(R.id.on_time_layout).performClick();
        AlertDialog picker = dialog();
        NumberPickerView type = picker.findViewById(R.id.number_picker1);
        NumberPickerView minutes = picker.findViewById(R.id.number_picker2);
        assertEquals(1, type.getValue());
        // At the picker's starting type, 1, the minutes picker offers a single value.
        assertEquals(1, minutes.getDisplayedValues().length);
        TestApp.tapNext(type);
        assertEquals(2, type.getValue());
        // After moving to type 2, nine minute values are offered, and index 4 is the one that
        // gives 30 after sunrise.
        assertEquals(9, minutes.getDisplayedValues().length);
        minutes.setValue(4);
        confirm(picker);
        assertEquals("30min after sunrise", ((TextView) edit.findViewById(R.id.tv_sun_time_on)).getText().toString());
        save(edit, started[0]);

        // The expected time is computed the same way for the last fix's place in the default zone
        // today, plus 30 minutes, which is 1,800,000 ms, and then formatted as HH:mm.
        Calendar sunrise = new SunriseSunsetCalculator(new com.luckycatlabs.sunrisesunset.dto.Location(48.14, 11.58),
                TimeZone.getDefault()).getOfficialSunriseCalendarForDate(Calendar.getInstance());
        String expected = new SimpleDateFormat("HH:mm").format(new Date(sunrise.getTimeInMillis() + 30 * 60 * 1000));
        JsonObject timer = cloud.timeSettings(USER).get(0);
        // Type 2 in the picker is stored as isUseSuntime "1" with a positive precision of "30".
        assertEquals("1", timer.get("isUseSuntime").getAsString());
        assertEquals("30", timer.get("precision").getAsString());
        assertEquals(expected, timer.get("showTime").getAsString());
        // The place is saved from the last known fix.
        assertEquals("48.14", timer.get("latitude").getAsString());
        assertEquals("11.58", timer.get("longitude").getAsString());
        // The off side stays at a clock time.
        assertEquals("0", timer.get("isUseSuntime1").getAsString());
    }

    @Test
    public void sunPickerOpensAtTheOffsetOfItsOwnSide() {
        // The stored pairs are isUseSuntime "2" with precision "-30", and isUseSuntime1 "1" with
        // precision1 "45".
        cloud.addTimeSetting(USER, TIMER.replace("\"isUseSuntime\":\"0\",\"precision\":\"0\"", "\"isUseSuntime\":\"2\",\"precision\":\"-30\"")
                .replace("\"isUseSuntime1\":\"0\",\"precision1\":\"0\"", "\"isUseSuntime1\":\"1\",\"precision1\":\"45\""));
        openDevice(0);
        await(() -> timerRow(0) != null);
        timerRow(0).performClick();
        TimerEditActivity edit = openTimer(new Intent[1]);
        // On 30 minutes before sunset: "before" and 30.
        edit.findViewById(R.id.on_time_layout).performClick();
        AlertDialog picker = dialog();
        NumberPickerView minutes = picker.findViewById(R.id.number_picker2);
        // isUseSuntime "2" opens at type 0, and the minutes picker lands on the absolute value,
        // "30".
        assertEquals(0, ((NumberPickerView) picker.findViewById(R.id.number_picker1)).getValue());
        assertEquals("30", minutes.getDisplayedValues()[minutes.getValue()]);
        // Cancelled so that the off side's picker becomes the latest dialog.
        picker.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Off 45 minutes after sunrise: "after" and 45.
        edit.findViewById(R.id.off_time_layout).performClick();
        picker = dialog();
        minutes = picker.findViewById(R.id.number_picker2);
        // isUseSuntime1 "1" opens at type 2, which matches the sunrise test's mapping of type 2 to
        // "1".
        assertEquals(2, ((NumberPickerView) picker.findViewById(R.id.number_picker1)).getValue());
        assertEquals("45", minutes.getDisplayedValues()[minutes.getValue()]);
    }

    @Test
    public void approximateLocationAloneGivesSunTimesAndLeavingTheTimerEndsUpdates() {
        LocationManager locations = networkLocationAt(48.14, 11.58);

        openDevice(0);
        detail.findViewById(R.id.tv_hint_add_timer).performClick();
        ActivityController<TimerEditActivity> timer = Robolectric.buildActivity(TimerEditActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup();
        TimerEditActivity edit = timer.get();
        // The user allows approximate location only.
        ShadowActivity.PermissionsRequest asked = shadowOf(edit).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Only the coarse permission is granted; the result array marks the first requested
        // permission denied and the second granted.
        edit.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        edit.findViewById(R.id.radio_on_sunset).performClick();
        // A time is already computed from the last network fix, so the loading text is gone.
        assertNotEquals(edit.getString(R.string.location_loading), ((TextView) edit.findViewById(R.id.tv_time_on)).getText().toString());
        // Exactly one network location request is registered.
        assertEquals(1, shadowOf(locations).getLocationRequests(LocationManager.NETWORK_PROVIDER).size());

        edit.onBackPressed();
        // Once the screen is paused, stopped and destroyed, it no longer holds any network
        // location request.
        timer.pause().stop().destroy();
        assertTrue(shadowOf(locations).getLocationRequests(LocationManager.NETWORK_PROVIDER).isEmpty());
    }
}
