/*
 * Tests the energy screen and its pricing screen under Robolectric. startApp seeds a CloudStandIn
 * server with two metering plugs and their hourly readings, stores an access token and builds
 * MainActivity; each test then reaches EnergyActivity by clicking a device-list row. Helpers such
 * as openKettle, range, openPricing, row and pickTime click a control, then wait with
 * TestApp.await until the screen shows the result, so background loads finish before any
 * assertion. Assertions read both the shown text and the JSON the server holds for the device, so
 * each change is checked on screen and where it was saved. stop() closes the app's connection and
 * the server after every test.
 */
package com.lanrimex.android.main.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.google.gson.JsonObject;
import com.lanrimex.android.R;
import com.lanrimex.android.TestApp;
import com.lanrimex.android.application.MyApplication;
import com.lanrimex.android.main.MainActivity;
import com.lanrimex.android.util.PreferenceStore;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import standin.CloudStandIn;

/** Energy statistics and power pricing of metering plugs, from the device list, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EnergyJobsTest {

    /**
     * Account that owns both plugs; every server lookup below pairs it with a device number.
     */
    static final String USER = "energy@example.com";
    CloudStandIn cloud;
    MainActivity main;
    /**
     * True when the reading from 40 days ago falls in the current GMT year; it decides which year
     * total the first test expects.
     */
    boolean sameYear;

    @Before
    public void startApp() throws Exception {
        // A new server is started for each test, so readings and pricing changed by one test
        // cannot reach the next.
        cloud = CloudStandIn.start(0, 0);
        // The server's REST address goes into a system property, which stop() clears again.
        System.setProperty("lanrimex.standin", "127.0.0.1:" + cloud.restPort());
        // The first test confirms that clicking row 0 opens this Kettle and that its value string
        // gives the 276 W shown as its power.
        cloud.addDevice(USER, TestApp.deviceJson("E1", "Kettle", "GAO-010C", "1", "1", "V:230|A:1.2|P:276"));
        cloud.addDevice(USER, TestApp.deviceJson("E2", "Fridge", "GAO-010C", "1", "1", "P:80"));
        // Readings by GMT hour: now, and 40 days ago (in this year's range only when the year is the same).
        SimpleDateFormat hour = new SimpleDateFormat("yyyy-MM-dd HH");
        // The keys and the calendar both use GMT, so "now" and "now minus 40 days" are counted on
        // one clock whatever the machine's time zone.
        hour.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        int year = c.get(Calendar.YEAR);
        // Forty days is longer than any month, so this reading never falls in the current month,
        // but it leaves the current year early in the year: on 15 January, for example, it lands
        // on 6 December of the year before.
        c.add(Calendar.DAY_OF_MONTH, -40);
        sameYear = c.get(Calendar.YEAR) == year;
        JsonObject energy = new JsonObject();
        // Kettle gets 0.25 kWh in the current hour and 1.0 kWh 40 days ago, so day, week and month
        // totals are 0.250 and the year total is 1.250 or 0.250.
        energy.addProperty(hour.format(new Date()), "0.25");
        energy.addProperty(hour.format(c.getTime()), "1.0");
        cloud.device(USER, "E1").add("energy", energy);
        JsonObject fridge = new JsonObject();
        // Fridge has only a current reading, which joins the kettle's in the Electricity group:
        // 0.25 + 0.5 = 0.750.
        fridge.addProperty(hour.format(new Date()), "0.5");
        cloud.device(USER, "E2").add("energy", fridge);
        // The token is saved before MainActivity is built, so the list loads for this account.
        PreferenceStore.saveAccessToken(RuntimeEnvironment.getApplication(), cloud.tokenFor(USER));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // Position 1 bound means both plug rows are on screen before any test clicks one.
        TestApp.await(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(1) != null);
    }

    @After
    public void stop() {
        ((MyApplication) RuntimeEnvironment.getApplication()).stopConnection();
        cloud.stop();
        // Removes the address set in startApp, so the property is as it was before the test.
        System.clearProperty("lanrimex.standin");
    }

    /**
     * Opens the Kettle's energy screen from the right-hand part of row 0 and returns once the
     * total line has text, which marks the first load as done.
     */
    EnergyActivity openKettle() {
        RecyclerView list = main.findViewById(R.id.recycler_view);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout_right_view).performClick();
        EnergyActivity screen = TestApp.openStarted(main, EnergyActivity.class);
        TestApp.await(() -> text(screen, R.id.tv_total).startsWith("Total"));
        return screen;
    }

    /**
     * Text of a TextView in an activity; the View overload at the end does the same for a list
     * row.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Picks the range and waits for its records: one text row and one bar each. */
    static void range(EnergyActivity screen, int id, int rows) {
        TestApp.click(screen, id);
        LinearLayout chart = screen.findViewById(R.id.layout_chart);
        // Each record adds two children to layout_chart, so a week gives 14 and a 30-day month 60.
        // Waiting also for rb_day to be enabled means the load is over, as
        // failedRangeLoadShowsErrorAndFreesRanges shows the range buttons enabled again after a
        // load.
        TestApp.await(() -> chart.getChildCount() == 2 * rows && screen.findViewById(R.id.rb_day).isEnabled());
    }

    /**
     * Latest dialog shown anywhere in the app, such as the clear confirmation or a time picker.
     */
    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void rangesOfOnePlugLoadAndClearAfterConfirm() {
        EnergyActivity screen = openKettle();
        assertEquals("Kettle", text(screen, R.id.tv_toolbar_title));
        assertEquals("Power: 276 W", text(screen, R.id.tv_power));
        // The day range shows on opening: 24 hourly records, each a text row and a bar, give 48
        // children.
        assertEquals(48, ((LinearLayout) screen.findViewById(R.id.layout_chart)).getChildCount());
        // Of the kettle's readings, only the current hour's 0.25 kWh falls in today.
        assertEquals("Total: 0.250 kWh", text(screen, R.id.tv_total));
        range(screen, R.id.rb_week, 7);
        // The month view has one record per day of the current GMT month, 28 to 31.
        range(screen, R.id.rb_month, Calendar.getInstance(TimeZone.getTimeZone("GMT")).getActualMaximum(Calendar.DAY_OF_MONTH));
        assertEquals("Total: 0.250 kWh", text(screen, R.id.tv_total));
        range(screen, R.id.rb_year, 12);
        // The year adds the 1.0 kWh from 40 days ago only when that day is in this year: 0.25 +
        // 1.0 = 1.250.
        assertEquals(sameYear ? "Total: 1.250 kWh" : "Total: 0.250 kWh", text(screen, R.id.tv_total));

        TestApp.click(screen, R.id.btn_clear);
        // Confirming the clear dialog deletes the plug's readings on the server, so the shown
        // total falls to zero and the device JSON loses its energy entry.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.await(() -> "Total: 0.000 kWh".equals(text(screen, R.id.tv_total)));
        assertFalse(cloud.device(USER, "E1").has("energy"));
    }

    @Test
    public void allPlugsFromElectricityRow() {
        // After the switch to groups, the list is looked up again on each poll and kept in a
        // one-element array so the lambda can assign it.
        main.findViewById(R.id.rb_groups).performClick();
        RecyclerView[] groups = new RecyclerView[1];
        TestApp.await(() -> (groups[0] = main.findViewById(R.id.recycler_view)) != null && groups[0].getAdapter() != null
                && groups[0].findViewHolderForAdapterPosition(0) != null);
        // Row 0 of the group list is expected to be the Electricity group.
        View row = groups[0].findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Electricity", ((TextView) row.findViewById(R.id.tv_device_name)).getText().toString());
        row.findViewById(R.id.iv_icon_right).performClick();
        EnergyActivity screen = TestApp.openStarted(main, EnergyActivity.class);
        TestApp.await(() -> text(screen, R.id.tv_total).startsWith("Total"));
        // The group total sums today's readings of both plugs: 0.25 + 0.5 = 0.750.
        assertEquals("Total: 0.750 kWh", text(screen, R.id.tv_total));
        assertEquals("Electricity", text(screen, R.id.tv_toolbar_title));
        // A group screen offers neither the pricing settings nor clearing.
        assertEquals(View.GONE, screen.findViewById(R.id.iv_setting).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.btn_clear).getVisibility());
    }

    /**
     * Opens the pricing screen from the energy screen's settings icon and waits until its adapter
     * field is set, after which its rows can be looked up.
     */
    PowerPriceSettingActivity openPricing(EnergyActivity energy) {
        TestApp.click(energy, R.id.iv_setting);
        PowerPriceSettingActivity screen = TestApp.openStarted(energy, PowerPriceSettingActivity.class);
        TestApp.await(() -> screen.adapter != null);
        return screen;
    }

    /**
     * Returns a tariff row's view once the list has bound it, which matters for rows just added
     * with btn_add.
     */
    static View row(PowerPriceSettingActivity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        TestApp.await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void pickTime(View row, int id, int hour) {
        pickTime(row, id, hour, 0);
    }

    /**
     * Sets a row's time field through its picker dialog: hour and minute go into the two
     * NumberPickerViews, the positive button confirms, and idling the main looper lets the row
     * show the new time before the caller reads or saves it.
     */
    static void pickTime(View row, int id, int hour, int minute) {
        row.findViewById(id).performClick();
        AlertDialog picker = dialog();
        ((NumberPickerView) picker.findViewById(R.id.number_picker1)).setValue(hour);
        ((NumberPickerView) picker.findViewById(R.id.number_picker2)).setValue(minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * On success the screen finishes; on refusal it shows a dialog and stays open.
     */
    static void save(PowerPriceSettingActivity screen) {
        TestApp.click(screen, R.id.tv_toolbar_right);
    }

    @Test
    public void staticAndTimedPricesSavedAndReloaded() {
        EnergyActivity energy = openKettle();
        PowerPriceSettingActivity screen = openPricing(energy);
        // A comma decimal is accepted and stored with a dot as 0.20, as the next assertions show.
        TestApp.type(screen, R.id.et_price, "0,20");
        TestApp.click(screen, R.id.rb_pound);
        save(screen);
        TestApp.await(screen::isFinishing);
        JsonObject pricing = cloud.device(USER, "E1").getAsJsonObject("powerPricing");
        // For a single price the test expects currency 2 for the pound button and calculationType
        // 1.
        assertEquals("0.20", pricing.get("unitPrice").getAsString());
        assertEquals("2", pricing.get("currency").getAsString());
        assertEquals("1", pricing.get("calculationType").getAsString());
        // Robolectric does not deliver a finished screen's result by itself, so the pricing
        // screen's result intent is handed to the energy screen here.
        shadowOf(energy).receiveResult(screen.getIntent(), Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        // Cost is total times price: 0.25 kWh × £0.20 = £0.05.
        TestApp.await(() -> "Total: 0.250 kWh, cost £0.05".equals(text(energy, R.id.tv_total)));

        screen = openPricing(energy);
        // Reopening shows the saved price and currency.
        assertEquals("0.20", text(screen, R.id.et_price));
        assertTrue(((android.widget.RadioButton) screen.findViewById(R.id.rb_pound)).isChecked());
        TestApp.click(screen, R.id.radio_dynamic_price);
        TestApp.click(screen, R.id.btn_add);
        TestApp.click(screen, R.id.btn_add);
        // Row 0 ends at 08:24, and row 1 runs from 08:24 to 20:00, leaving 20:00 to 24:00
        // uncovered.
        pickTime(row(screen, 0), R.id.tv_to_value, 8, 24);
        ((TextView) row(screen, 0).findViewById(R.id.et_cost)).setText("0.10");
        pickTime(row(screen, 1), R.id.tv_from_value, 8, 24);
        pickTime(row(screen, 1), R.id.tv_to_value, 20);
        ((TextView) row(screen, 1).findViewById(R.id.et_cost)).setText("0.30");
        save(screen);
        // A refused save leaves the server's pricing as it was, still the single price.
        assertEquals("The tariffs must cover the whole day, 00:00 to 24:00, without gaps.", TestApp.dialogMessage());
        assertEquals("1", cloud.device(USER, "E1").getAsJsonObject("powerPricing").get("calculationType").getAsString());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // An end of 00:00 counts as midnight at the end of the day, closing the gap: row 1 now
        // runs 08:24 to 24:00.
        pickTime(row(screen, 1), R.id.tv_to_value, 0);
        save(screen);
        TestApp.await(screen::isFinishing);
        pricing = cloud.device(USER, "E1").getAsJsonObject("powerPricing");
        // Timed pricing is saved as calculationType 2, with one item per row.
        assertEquals("2", pricing.get("calculationType").getAsString());
        assertEquals(2, pricing.getAsJsonArray("powerPricingItems").size());

        PowerPriceSettingActivity again = openPricing(energy);
        assertTrue(((android.widget.RadioButton) again.findViewById(R.id.radio_dynamic_price)).isChecked());
        // Reloaded rows keep their times and price, with 00:00 still shown as the end.
        assertEquals("08:24", text(row(again, 1), R.id.tv_from_value));
        assertEquals("00:00", text(row(again, 1), R.id.tv_to_value));
        assertEquals("0.30", ((TextView) row(again, 1).findViewById(R.id.et_cost)).getText().toString());
    }

    @Test
    public void timedRowsWithoutPriceOrOverlappingAreRefusedOneWholeDayRowIsSaved() {
        PowerPriceSettingActivity screen = openPricing(openKettle());
        TestApp.click(screen, R.id.radio_dynamic_price);
        TestApp.click(screen, R.id.btn_add);
        save(screen);
        // A timed row with no price is refused with its own message.
        assertEquals("Enter a price.", TestApp.dialogMessage());
        ((TextView) row(screen, 0).findViewById(R.id.et_cost)).setText("0.25");
        TestApp.click(screen, R.id.btn_add);
        // Row 0 now ends at 20:00 and row 1 starts at 08:00, which the screen counts as more than
        // 24 hours in all.
        pickTime(row(screen, 0), R.id.tv_to_value, 20);
        pickTime(row(screen, 1), R.id.tv_from_value, 8);
        ((TextView) row(screen, 1).findViewById(R.id.et_cost)).setText("0.30");
        save(screen);
        assertEquals("The tariffs overlap: together they cover more than 24 hours.", TestApp.dialogMessage());

        // The second row swiped away and the first set to 00:00-00:00: one row for the whole day.
        ((SwipeMenuRecyclerView) screen.findViewById(R.id.recycler_view)).smoothOpenRightMenu(1);
        ((ViewGroup) ((ViewGroup) row(screen, 1)).getChildAt(2)).getChildAt(0).performClick();
        // Idling lets the removal of row 1 finish before row 0's end time is changed.
        shadowOf(Looper.getMainLooper()).idle();
        // A row from 00:00 to 00:00 counts as the whole day, so one row is enough to save.
        pickTime(row(screen, 0), R.id.tv_to_value, 0);
        save(screen);
        TestApp.await(screen::isFinishing);
        JsonObject item = cloud.device(USER, "E1").getAsJsonObject("powerPricing").getAsJsonArray("powerPricingItems").get(0).getAsJsonObject();
        assertEquals(1, cloud.device(USER, "E1").getAsJsonObject("powerPricing").getAsJsonArray("powerPricingItems").size());
        assertEquals("00:00", item.get("endTime").getAsString());
    }

    @Test
    public void priceTypedAsTheRowsRefreshIsNoCrash() {
        PowerPriceSettingActivity screen = openPricing(openKettle());
        TestApp.click(screen, R.id.radio_dynamic_price);
        TestApp.click(screen, R.id.btn_add);
        TextView cost = row(screen, 0).findViewById(R.id.et_cost);
        // A second row is added and a price typed before the list has laid out its rows again.
        screen.findViewById(R.id.btn_add).performClick();
        // cost still refers to the row view bound before the second add; changing it before the
        // list rebinds must not throw.
        cost.setText("0.25");
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, the list has laid out both rows.
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.recycler_view)).getChildCount());
    }

    @Test
    public void failedRangeLoadShowsErrorAndFreesRanges() {
        EnergyActivity screen = openKettle();
        // The plug left the account meanwhile.
        cloud.device(USER, "E1").addProperty("deviceNo", "E9");
        TestApp.click(screen, R.id.rb_week);
        // The week load now fails on the server, and the test waits for the error dialog it
        // causes.
        TestApp.await(() -> TestApp.dialogMessage() != null);
        assertEquals("This device is not in your account.", TestApp.dialogMessage());
        // After the failure the range buttons can be used again and no records are kept.
        assertTrue(screen.findViewById(R.id.rb_day).isEnabled());
        assertEquals(null, screen.energyRecords);
    }

    /**
     * Same as text(Activity, int) for any view, used on tariff rows.
     */
    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
