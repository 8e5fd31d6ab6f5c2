/*
 * Tests SecurityComponentsActivity under Robolectric for one gateway with three sub-devices held
 * on a CloudStandIn server. The test builds MainActivity, waits until the sub-devices are also in
 * the local SugarRecord table, changes one sub-device on the server, then opens the gateway's
 * sensor screen from its device-list row. It checks the marks each row shows for its value, then
 * renames a sensor and checks the new name on screen, on the server and in the local table, along
 * with the screen's result code.
 */
package com.lanrimex.android.main.detail.security;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.lanrimex.android.R;
import com.lanrimex.android.TestApp;
import com.lanrimex.android.application.MyApplication;
import com.lanrimex.android.main.MainActivity;
import com.lanrimex.android.model.device.SlaveDevice;
import com.lanrimex.android.util.PreferenceStore;
import com.orm.SugarRecord;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.CloudStandIn;

/** A gateway's sensors, from the device list, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SecurityJobsTest {

    static final String USER = "sensors@example.com";
    CloudStandIn cloud;

    /**
     * The server is started inside the test, so only the teardown is shared.
     */
    @After
    public void stop() {
        ((MyApplication) RuntimeEnvironment.getApplication()).stopConnection();
        cloud.stop();
        System.clearProperty("lanrimex.standin");
    }

    /**
     * Waits until the list has bound the row at position, then returns its view.
     */
    static View row(RecyclerView list, int position) {
        TestApp.await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Builds one sub-device's JSON with a fixed subType and productModel; no, name and value go in
     * as given.
     */
    static String slave(String no, String name, String value) {
        return "{\"deviceNo\":\"" + no + "\",\"name\":\"" + name + "\",\"subType\":\"1\",\"productModel\":\"GAO-100S\",\"value\":\"" + value + "\"}";
    }

    @Test
    public void sensorsWithMarksAndRename() throws Exception {
        cloud = CloudStandIn.start(0, 0);
        System.setProperty("lanrimex.standin", "127.0.0.1:" + cloud.restPort());
        cloud.addDevice(USER, TestApp.deviceJson("G1", "Gateway", "GAO-100E", "1", "1", ""));
        cloud.device(USER, "G1").add("slaveDevices", JsonParser.parseString("[" + slave("S1", "Door", "A:1") + ","
                + slave("S2", "Hall", "L:1") + "," + slave("S3", "Window", "A:0|L:0") + "]"));
        PreferenceStore.saveAccessToken(RuntimeEnvironment.getApplication(), cloud.tokenFor(USER));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView devices = main.findViewById(R.id.recycler_view);
        row(devices, 0);
        // The gateway's sub-devices are saved locally while the list loads; this wait has all
        // three stored before the server copy changes.
        TestApp.await(() -> SugarRecord.count(SlaveDevice.class) == 3);
        // The window alarms after the list was loaded: the screen shows it after its own refresh.
        cloud.device(USER, "G1").getAsJsonArray("slaveDevices").get(2).getAsJsonObject().addProperty("value", "A:1");

        row(devices, 0).findViewById(R.id.layout_right_view).performClick();
        SecurityComponentsActivity screen = TestApp.openStarted(main, SecurityComponentsActivity.class);
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // The window's mark appears only after the screen has refreshed from the server, so the
        // test waits for it.
        TestApp.await(() -> row(list, 2).findViewById(R.id.iv_right1).getVisibility() == View.VISIBLE);
        assertEquals("Door", ((TextView) row(list, 0).findViewById(R.id.tv_security_name)).getText().toString());
        // Door, at A:1, shows the first mark; Hall, at L:1, shows only the second.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.iv_right1).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.iv_right1).getVisibility());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.iv_right2).getVisibility());

        TextView hall = row(list, 1).findViewById(R.id.tv_security_name);
        // Clicking a sensor's name opens the rename dialog.
        hall.performClick();
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) rename.findViewById(R.id.common_et)).setText("Hallway");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TestApp.await(() -> "Hallway".equals(hall.getText().toString()));
        assertEquals("Hallway", cloud.device(USER, "G1").getAsJsonArray("slaveDevices").get(1).getAsJsonObject().get("name").getAsString());
        // The local row is found by its device_no column.
        assertEquals("Hallway", SugarRecord.find(SlaveDevice.class, "device_no = ?", "S2").get(0).getName());
        // After the rename, the screen's result is RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
