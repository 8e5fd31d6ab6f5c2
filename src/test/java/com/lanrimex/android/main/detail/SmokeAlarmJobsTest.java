/*
 * Tests SmokeAlarmActivity under Robolectric. startApp seeds a CloudStandIn server with one smoke
 * alarm, builds MainActivity and waits for its row. open() clicks that row, checks the started
 * intent and builds the screen through an ActivityController, so a test can later pause and
 * destroy it. Tests change the device JSON on the server to raise an alarm or take the device
 * offline, or they rename and delete the device, then read back both the screen and the server.
 * returnToList() hands the finished screen's result to MainActivity so the list shows the change.
 */
package com.lanrimex.android.main.detail;

import static com.lanrimex.android.TestApp.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrimex.android.R;
import com.lanrimex.android.TestApp;
import com.lanrimex.android.application.MyApplication;
import com.lanrimex.android.main.MainActivity;
import com.lanrimex.android.util.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import standin.CloudStandIn;

/** The smoke alarm's screen, opened from its row in the device list, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SmokeAlarmJobsTest {

    static final String USER = "smoke@example.com";
    CloudStandIn cloud;
    MainActivity main;
    /**
     * Device list of the current MainActivity; offlineAlarmIsNotTested rebuilds both, since row()
     * reads this field.
     */
    RecyclerView list;
    /**
     * Intent that started the screen, kept so returnToList can pass it back together with the
     * result.
     */
    Intent opened;
    ActivityController<SmokeAlarmActivity> controller;
    SmokeAlarmActivity screen;

    @Before
    public void startApp() throws Exception {
        // The alert sound as the media framework would report it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        cloud = CloudStandIn.start(0, 0);
        System.setProperty("lanrimex.standin", "127.0.0.1:" + cloud.restPort());
        // The alarm starts at value A:0, which the screen shows as no alarm.
        cloud.addDevice(USER, TestApp.deviceJson("F1", "Kitchen", "GAO-010D", "1", "0", "A:0"));
        PreferenceStore.saveAccessToken(RuntimeEnvironment.getApplication(), cloud.tokenFor(USER));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = main.findViewById(R.id.recycler_view);
        // row() returns null until position 0 is bound, so the wait covers both the adapter and
        // the row.
        await(() -> list.getAdapter() != null && row() != null);
    }

    @After
    public void stop() {
        ((MyApplication) RuntimeEnvironment.getApplication()).stopConnection();
        cloud.stop();
        System.clearProperty("lanrimex.standin");
    }

    View row() {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        return holder == null ? null : holder.itemView;
    }

    void open() {
        // Clicking the row body only records the start intent, so the screen is built from that
        // intent here.
        row().findViewById(R.id.content_view).performClick();
        opened = shadowOf(main).getNextStartedActivity();
        assertEquals(SmokeAlarmActivity.class.getName(), opened.getComponent().getClassName());
        controller = Robolectric.buildActivity(SmokeAlarmActivity.class, opened).setup();
        screen = controller.get();
    }

    void returnToList() {
        // Used only after the screen has finished, such as after back or a delete.
        assertTrue(screen.isFinishing());
        // Robolectric does not deliver results by itself; this passes the screen's result code and
        // intent to MainActivity, and idling lets the list update.
        shadowOf(main).receiveResult(opened, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void alarmShowsTestSoundsAndPollsResetClears() {
        android.media.MediaPlayer[] player = new android.media.MediaPlayer[1];
        // The create listener keeps the MediaPlayer the screen makes, so the test can check
        // whether the alert sound plays.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = created);
        open();
        View caution = screen.findViewById(R.id.iv_caution);
        AnimationDrawable blink = (AnimationDrawable) caution.getBackground();
        // Waits for the screen's changed flag before checking the no-alarm state.
        await(() -> screen.changed);
        assertEquals(View.GONE, caution.getVisibility());
        assertEquals("Test", text(R.id.btn_caution));

        TestApp.click(screen, R.id.btn_caution);
        // Test makes the alert sound play.
        assertTrue(player[0].isPlaying());
        // The test keeps asking the cloud every 3 s: an alarm there shows the caution and stops the sound.
        cloud.device(USER, "F1").addProperty("value", "A:1");
        await(() -> caution.getVisibility() == View.VISIBLE);
        assertTrue(blink.isRunning());
        // The alarm from the server stops the test sound and switches the button to reset.
        assertFalse(player[0].isPlaying());
        assertEquals("Smoke alarm! Tap to reset", text(R.id.btn_caution));

        TestApp.click(screen, R.id.btn_caution);
        // Reset writes A:0 back to the device's value on the server.
        await(() -> "A:0".equals(cloud.device(USER, "F1").get("value").getAsString()));
        assertEquals(View.GONE, caution.getVisibility());
        assertEquals("Test", text(R.id.btn_caution));
        // The screen's own device copy leaves the alarm state once it has refreshed.
        await(() -> !screen.device.isAlarm("GAO-010D"));
    }

    @Test
    public void leavingTheScreenReleasesTheAlertSound() {
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = shadow);
        open();
        screen.onBackPressed();
        // The lifecycle is driven through the controller; END is the ShadowMediaPlayer state after
        // release().
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, player[0].getState());
    }

    @Test
    public void popupPinsShortcutThatOpensTheShortcutScreen() {
        open();
        assertTrue(shadowOf(screen).clickMenuItem(R.id.detail_menu));
        RecyclerView rows = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.recycler_view);
        // The popup's list is measured and laid out by hand; without this no view holder exists to
        // click.
        rows.measure(0, 0);
        rows.layout(0, 0, 600, 1000);
        // Item 0 of the popup pins a shortcut.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        java.util.List<android.content.pm.ShortcutInfo> pinned = screen.getSystemService(android.content.pm.ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        // The pinned shortcut opens DeviceShortCutActivity for this device number.
        assertEquals("com.lanrimex.android.shortCut.DeviceShortCutActivity", pinned.get(0).getIntent().getComponent().getClassName());
        assertEquals("F1", pinned.get(0).getIntent().getStringExtra("type_no"));
    }

    @Test
    public void offlineAlarmIsNotTested() {
        android.media.MediaPlayer[] player = new android.media.MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = created);
        // Set before MainActivity is rebuilt, so the new list loads the device as offline.
        cloud.device(USER, "F1").addProperty("isOnline", "0");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = main.findViewById(R.id.recycler_view);
        await(() -> list.getAdapter() != null && row() != null);
        open();
        TestApp.click(screen, R.id.btn_caution);
        // While offline, Test only shows a toast: nothing plays and the button keeps its text.
        assertEquals("The device is offline.", ShadowToast.getTextOfLatestToast());
        assertFalse(player[0].isPlaying());
        assertEquals("Test", text(R.id.btn_caution));
    }

    @Test
    public void renameReachesListAndDeleteRemovesRow() {
        open();
        TestApp.click(screen, R.id.tv_device_name);
        AlertDialog rename = dialog();
        ((TextView) rename.findViewById(R.id.common_et)).setText("Hall");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The new name is checked on screen and then on the server.
        await(() -> "Hall".equals(text(R.id.tv_device_name)));
        assertEquals("Hall", cloud.device(USER, "F1").get("name").getAsString());
        screen.onBackPressed();
        returnToList();
        // Once the result reaches MainActivity, the list row shows the new name.
        assertEquals("Hall", ((TextView) row().findViewById(R.id.tv_device_name)).getText().toString());

        open();
        assertTrue(shadowOf(screen).clickMenuItem(R.id.detail_menu));
        RecyclerView rows = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.recycler_view);
        rows.measure(0, 0);
        rows.layout(0, 0, 600, 1000);
        // Item 3 of the popup asks to delete; confirming removes the device on the server and
        // finishes the screen.
        rows.findViewHolderForAdapterPosition(3).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        await(screen::isFinishing);
        returnToList();
        assertNull(cloud.device(USER, "F1"));
        // The list, refreshed from the result, has no rows left.
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
