package com.lanrimex.android.main.group;

import static com.lanrimex.android.TestApp.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.lanrimex.android.R;
import com.lanrimex.android.TestApp;
import com.lanrimex.android.main.MainActivity;
import com.lanrimex.android.main.detail.MaxOnTimeActivity;
import com.lanrimex.android.model.device.LongestOpenTime;
import com.lanrimex.android.util.PreferenceStore;
import com.orm.SugarRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.CloudStandIn;

/** The groups tab's jobs, started from the main screen after login, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest {

    static final String USER = "groups@example.com";
    CloudStandIn cloud;
    MainActivity main;
    RecyclerView list;

    static String device(String no, String name, String online) {
        return "{\"deviceNo\":\"" + no + "\",\"name\":\"" + name + "\",\"productModel\":\"GAO-010A\",\"isOnline\":\"" + online
                + "\",\"state\":\"0\",\"value\":\"\",\"orderNo\":\"99\",\"type\":\"1\",\"subType\":\"1\",\"isCustomImage\":\"0\"}";
    }

    static String group(String no, String name, String type, String order, String... deviceNos) {
        StringBuilder items = new StringBuilder();
        for (String d : deviceNos) {
            items.append(items.length() == 0 ? "" : ",").append("{\"groupNo\":\"").append(no).append("\",\"groupItemNo\":\"")
                    .append(no).append(d).append("\",\"type\":\"R\",\"typeNo\":\"").append(d).append("\"}");
        }
        return "{\"groupNo\":\"" + no + "\",\"name\":\"" + name + "\",\"type\":\"" + type + "\",\"action\":\"0\",\"isCustomImage\":\"0\","
                + "\"customImageURL\":\"\",\"isHidden\":\"0\",\"orderNo\":\"" + order + "\",\"groupItems\":[" + items + "]}";
    }

    @Before
    public void startApp() throws Exception {
        cloud = CloudStandIn.start(0, 0);
        System.setProperty("lanrimex.standin", "127.0.0.1:" + cloud.restPort());
        cloud.addDevice(USER, device("D1", "Lamp", "1"));
        cloud.addDevice(USER, device("D2", "Heater", "1"));
        cloud.addDevice(USER, device("D3", "Pump", "0"));
        cloud.addGroup(USER, group("G10", "Living room", "004", "0", "D1", "D2"));
        cloud.addGroup(USER, group("G11", "Garden", "002", "1", "D3"));
        PreferenceStore.saveAccessToken(RuntimeEnvironment.getApplication(), cloud.tokenFor(USER));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_groups).performClick();
        await(() -> (list = main.findViewById(R.id.recycler_view)) != null && list.getAdapter() != null
                && list.getAdapter().getItemCount() == 2 && row(1) != null);
    }

    @After
    public void stop() {
        cloud.stop();
        System.clearProperty("lanrimex.standin");
    }

    View row(int position) {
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
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** A tap on the lower half of a picker: its next value. */
    static void tapNext(NumberPickerView picker) {
        long t = SystemClock.uptimeMillis();
        picker.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, picker.getHeight(), 0));
    }

    /** Hands the result the finished screen set back to the screen that started it. */
    static void returnResult(Activity from, Activity to, Intent started) {
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void groupsTabListsGroupsFromCloud() {
        assertEquals("Living room", name(0));
        assertEquals("Garden", name(1));
        assertFalse(switchOf(0).isChecked());
        assertEquals(2, SugarRecord.count(com.lanrimex.android.model.group.DeviceGroup.class));
        assertEquals(3, SugarRecord.count(com.lanrimex.android.model.group.GroupItems.class));
    }

    @Test
    public void switchWholeGroupAndFailedCommandRollsBack() {
        switchOf(0).performClick();
        await(() -> "1".equals(cloud.device(USER, "D2").get("state").getAsString()));
        assertEquals("1", cloud.device(USER, "D1").get("state").getAsString());

        // The garden's pump is offline: the cloud refuses, the switch flips back.
        switchOf(1).performClick();
        assertTrue(switchOf(1).isChecked());
        await(() -> !switchOf(1).isChecked());
        assertEquals("The device is offline.", TestApp.dialogMessage());
        assertEquals("0", cloud.groupNamed(USER, "Garden").get("action").getAsString());
    }

    @Test
    public void countdownOnGroup() {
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

        SugarRecord.deleteAll(LongestOpenTime.class);
        MaxOnTimeActivity again = Robolectric.buildActivity(MaxOnTimeActivity.class, intent).setup().get();
        TextView time2 = again.findViewById(R.id.tv_max_on_time);
        await(() -> "00:20".equals(time2.getText().toString()));
    }

    @Test
    public void dragReordersGroupsAndSavesToCloud() throws Exception {
        View first = row(0);
        float x = first.getWidth() / 2f;
        float y = first.getTop() + first.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        for (int i = 1; i <= 10; i++) {
            t = SystemClock.uptimeMillis();
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y + i * first.getHeight() * 0.15f, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y + first.getHeight() * 1.5f, 0));
        // The save waits until 800 ms of wall-clock time have passed since the last move.
        Thread.sleep(850);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        await(() -> cloud.groupOrder(USER).get(0).equals("Garden"));
        assertEquals("Garden", name(0));
        await(() -> "1".equals(SugarRecord.find(com.lanrimex.android.model.group.DeviceGroup.class, "group_no = ?", "G10").get(0).getOrderNo()));
    }

    @Test
    public void addGroupWithIconAndDevicesShowsInList() {
        main.findViewById(R.id.iv_main_add).performClick();
        Intent addIntent = TestApp.awaitStarted(main);
        AddGroupActivity add = Robolectric.buildActivity(AddGroupActivity.class, addIntent).setup().get();

        add.findViewById(R.id.iv_add_group_img).performClick();
        ListView sources = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        sources.performItemClick(sources.getAdapter().getView(2, null, sources), 2, 2);
        Intent iconIntent = TestApp.awaitStarted(add);
        ChooseIconActivity icons = Robolectric.buildActivity(ChooseIconActivity.class, iconIntent).setup().get();
        RecyclerView iconList = icons.findViewById(R.id.recycler_view);
        await(() -> iconList.findViewHolderForAdapterPosition(4) != null);
        iconList.findViewHolderForAdapterPosition(4).itemView.performClick();
        icons.findViewById(R.id.tv_toolbar_right).performClick();
        returnResult(icons, add, iconIntent);

        TestApp.type(add, R.id.et_group_name, "Bedroom");
        add.findViewById(R.id.btn_choose_devices).performClick();
        Intent chooseIntent = TestApp.awaitStarted(add);
        ChooseDevicesActivity choose = Robolectric.buildActivity(ChooseDevicesActivity.class, chooseIntent).setup().get();
        RecyclerView devices = choose.findViewById(R.id.recycler_view);
        await(() -> devices.getAdapter().getItemCount() == 3 && devices.findViewHolderForAdapterPosition(1) != null);
        devices.findViewHolderForAdapterPosition(1).itemView.performClick();
        choose.findViewById(R.id.tv_toolbar_right).performClick();
        returnResult(choose, add, chooseIntent);

        await(add::isFinishing);
        returnResult(add, main, addIntent);
        await(() -> list.getAdapter().getItemCount() == 3 && row(2) != null && "Bedroom".equals(name(2)));
        assertEquals("005", cloud.groupNamed(USER, "Bedroom").get("type").getAsString());
        assertEquals("D2", cloud.groupNamed(USER, "Bedroom").getAsJsonArray("groupItems").get(0).getAsJsonObject().get("typeNo").getAsString());
    }
}
