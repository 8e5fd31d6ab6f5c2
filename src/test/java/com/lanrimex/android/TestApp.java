package com.lanrimex.android;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Drives the app under Robolectric as a user would: waits while idling the main looper, opens
 * the screens the app starts, types and taps.
 */
public final class TestApp {

    private TestApp() {
    }

    /** Idles the main looper until the condition holds; fails after ten seconds. */
    public static void await(BooleanSupplier condition) {
        // Time is measured in wall-clock time, because background threads such as network calls
        // run outside the idled looper.
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Draws the activity's screen into a Canvas of its size, as the phone does. */
    public static void draw(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out, since createBitmap rejects a zero size.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** The next screen that the activity starts (permission requests skipped). */
    public static Intent awaitStarted(Activity activity) {
        Intent[] next = new Intent[1];
        await(() -> {
            Intent intent;
            // Intents without a component, such as permission requests, are taken off the queue
            // and dropped.
            while ((intent = shadowOf(activity).getNextStartedActivity()) != null && intent.getComponent() == null) {
            }
            next[0] = intent;
            return intent != null;
        });
        return next[0];
    }

    /** Opens the screen that the activity starts next. */
    public static <T extends Activity> T openStarted(Activity activity, Class<T> type) {
        Intent intent = awaitStarted(activity);
        // Fails if the started screen is not of the expected type, rather than building the wrong
        // activity.
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Long-presses the list's first row and drags it down past the second; waits out the 800 ms save delay. */
    public static void dragFirstRowDown(View list, View first) throws InterruptedException {
        float x = first.getWidth() / 2f;
        float y = first.getTop() + first.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // 700 ms of looper time is held before the first move, so the press counts as a long
        // press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        // Ten moves of 0.15 row heights each carry the finger 1.5 rows down, past the second row's
        // middle. The lift happens at that same point.
        for (int i = 1; i <= 10; i++) {
            t = SystemClock.uptimeMillis();
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y + i * first.getHeight() * 0.15f, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y + first.getHeight() * 1.5f, 0));
        // The save waits until 800 ms of wall-clock time have passed since the last move.
        Thread.sleep(850);
        // Runs the looper tasks that are due by then, including the delayed save.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
    }

    /** A finger on the list's row, moved sideways by dx (0: a tap), then lifted. */
    public static void touchRow(View list, View row, float dx) {
        float x = row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The moves are 50 ms apart in event time. With dx 0 the finger does not move, so the list
        // sees a tap.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity activity, int id, String text) {
        TextView view = activity.findViewById(id);
        assertNotNull(view);
        view.setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the dialog that shows last, or null. */
    public static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A dialog that was shown and then dismissed counts as no dialog.
        return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    /** A device as the cloud holds it and the app reads it: version 1.0 (1.1 waiting), MAC ending in the number's digit. */
    public static String deviceJson(String no, String name, String model, String online, String state, String value) {
        return "{\"deviceNo\":\"" + no + "\",\"name\":\"" + name + "\",\"productModel\":\"" + model + "\",\"isOnline\":\"" + online
                + "\",\"state\":\"" + state + "\",\"value\":\"" + value + "\",\"orderNo\":\"99\",\"type\":\"1\",\"subType\":\"1\","
                + "\"isCustomImage\":\"0\",\"terminalSequence\":\"0123456789ABCD0" + no.charAt(1) + "\",\"routeNum\":\"1\","
                + "\"coordSequence\":\"1122334455667788\",\"curVersion\":\"1.0\",\"upgradeVersion\":\"1.1\",\"mac\":\"AA:BB:CC:DD:EE:0" + no.charAt(1) + "\"}";
    }

    /** A tap on the lower half of a picker: its next value. */
    public static void tapNext(NumberPickerView picker) {
        long t = SystemClock.uptimeMillis();
        // A lift at the picker's bottom edge, with no down event before it.
        picker.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, picker.getHeight(), 0));
    }
}
