/*
 * Opens DeviceShortCutActivity with a type_no extra naming a device. The server is a CloudStandIn
 * seeded with one online and one offline GAO-010A, and the tests check that the device's state
 * flips there and the screen finishes. The login token is saved before each test so the activity
 * can reach the server, and after each test the server is stopped and the property cleared. An
 * offline device gets a dialog instead, whose positive button fetches the device again.
 */
package com.lanrimex.android.shortCut;

import static com.lanrimex.android.TestApp.await;
import static com.lanrimex.android.TestApp.dialogMessage;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.lanrimex.android.R;
import com.lanrimex.android.util.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.CloudStandIn;

/** Opening a device's home-screen shortcut switches the device without opening the app. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutJobsTest {

    private static final String USER = "short@example.com";
    private final Context context = RuntimeEnvironment.getApplication();
    private CloudStandIn cloud;

    @Before
    public void startCloud() throws Exception {
        cloud = CloudStandIn.start(0, 0);
        System.setProperty("lanrimex.standin", "127.0.0.1:" + cloud.restPort());
        // D1 is online and off, and D2 is offline. Both start with state "0", so a successful
        // switch shows up as "1".
        cloud.addDevice(USER, "{\"deviceNo\":\"D1\",\"name\":\"Lamp\",\"productModel\":\"GAO-010A\",\"isOnline\":\"1\",\"state\":\"0\"}");
        cloud.addDevice(USER, "{\"deviceNo\":\"D2\",\"name\":\"Garden\",\"productModel\":\"GAO-010A\",\"isOnline\":\"0\",\"state\":\"0\"}");
        PreferenceStore.saveAccessToken(context, cloud.tokenFor(USER));
    }

    @After
    public void stopCloud() {
        cloud.stop();
        System.clearProperty("lanrimex.standin");
    }

    private DeviceShortCutActivity openShortcut(String typeNo) {
        // Creates the activity through resume with the device number in type_no. Opening the
        // shortcut starts the switch without further taps.
        return Robolectric.buildActivity(DeviceShortCutActivity.class,
                new Intent(context, DeviceShortCutActivity.class).putExtra("type_no", typeNo)).setup().get();
    }

    @Test
    public void shortcutSwitchesItsDeviceAndFinishes() {
        DeviceShortCutActivity shortcut = openShortcut("D1");
        await(shortcut::isFinishing);
        // The first opening turns D1 on and shows the operation_open toast. A second opening
        // toggles it back to "0".
        assertEquals("1", cloud.device(USER, "D1").get("state").getAsString());
        assertEquals(context.getString(R.string.operation_open), ShadowToast.getTextOfLatestToast());

        await(openShortcut("D1")::isFinishing);
        assertEquals("0", cloud.device(USER, "D1").get("state").getAsString());
    }

    @Test
    public void offlineDeviceShowsDialogAndRetryFetchesAgain() {
        DeviceShortCutActivity shortcut = openShortcut("D2");
        await(() -> context.getString(R.string.device_not_online).equals(dialogMessage()));

        // The server marks D2 online before the retry, so the fetch triggered by the positive
        // button finds it online and switches it on.
        cloud.device(USER, "D2").addProperty("isOnline", "1");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(shortcut::isFinishing);
        assertEquals("1", cloud.device(USER, "D2").get("state").getAsString());
    }
}
