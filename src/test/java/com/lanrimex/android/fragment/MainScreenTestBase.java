package com.lanrimex.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.lanrimex.android.R;
import com.lanrimex.android.application.MyApplication;
import com.lanrimex.android.login.UserStartActivity;
import com.lanrimex.android.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import standin.CloudStandIn;

/**
 * Starts the cloud stand-in, registers a new user through the app's own register screen and
 * opens the main screen it leads to.
 */
public abstract class MainScreenTestBase {

    static final String EMAIL = "user@example.com";
    static final String PASSWORD = "secret123";

    protected CloudStandIn standIn;
    protected MainActivity main;
    /** The stand-in's TCP port; the app's link goes to 32012, other tests leave that port free. */
    protected int tcpPort = 0;

    @Before
    public void startStandIn() throws Exception {
        standIn = CloudStandIn.start(0, tcpPort);
        System.setProperty("lanrimex.standin", "127.0.0.1:" + standIn.restPort());
    }

    @After
    public void stopStandIn() {
        ((MyApplication) RuntimeEnvironment.getApplication()).stopConnection();
        // The app's link is closed before the server stops.
        standIn.stop();
        // Cleared so that a later test never reaches this test's port.
        System.clearProperty("lanrimex.standin");
    }

    /** Idles the main looper until the condition holds; fails after five seconds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        waitFor(5000, condition);
    }

    protected static void waitFor(long millis, BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition gets one last check after each idle before the deadline can fail the
            // test.
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
    }

    /** Waits for the activity to start another screen (not e.g. a permission request) and returns that intent. */
    static Intent nextStarted(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes each intent it returns, so intents without a component
        // are dropped while waiting.
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null && next[0].getComponent() != null);
        return next[0];
    }

    /** A new user signs up on the register screen and lands on the main screen. */
    protected MainActivity registerAndOpenMain() throws InterruptedException {
        UserStartActivity start = Robolectric.buildActivity(UserStartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        start.findViewById(R.id.tv_register).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) start.findViewById(R.id.et_user_email)).setText(EMAIL);
        ((EditText) start.findViewById(R.id.et_user_password)).setText(PASSWORD);
        ((EditText) start.findViewById(R.id.et_confirm_password)).setText(PASSWORD);
        // The agreement is checked before register is tapped.
        start.findViewById(R.id.rb_agree).performClick();
        start.findViewById(R.id.btn_register).performClick();
        Intent intent = nextStarted(start);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Taps the toolbar's menu button. */
    void tapMenuButton() {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // Clicks every ImageButton child of the toolbar. The menu button is one of them.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the menu with the toolbar button and taps the menu row. */
    void openMenuPage(int rowId) {
        tapMenuButton();
        main.findViewById(rowId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    Fragment shownPage() {
        return main.getSupportFragmentManager().findFragmentById(R.id.menu_frame);
    }

    static AlertDialog latestDialog() {
        // The cast fails if the dialog shown last is not an AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void clickPositive(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String dialogMessage(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
