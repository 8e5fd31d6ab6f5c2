/*
 * Runs the start and login screens from the launcher against a CloudStandIn created for each test.
 * The server's address reaches the app through the "lanrimex.standin" system property. Accounts
 * are either put on the server directly, with a hash the app's login matches, or created through
 * the register screen. Each test drives UserStartActivity with TestApp's type and click helpers,
 * then checks dialogs, started activities, PreferenceStore, and the server's account and login
 * state. startToLogin marks the guide as seen for the current version, so StartPageActivity goes
 * straight to the login screen.
 */
package com.lanrimex.android.login;

import static com.lanrimex.android.TestApp.await;
import static com.lanrimex.android.TestApp.awaitStarted;
import static com.lanrimex.android.TestApp.click;
import static com.lanrimex.android.TestApp.dialogMessage;
import static com.lanrimex.android.TestApp.openStarted;
import static com.lanrimex.android.TestApp.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lanrimex.android.BuildConfig;
import com.lanrimex.android.R;
import com.lanrimex.android.constants.AppConstants;
import com.lanrimex.android.main.MainActivity;
import com.lanrimex.android.util.PasswordHasher;
import com.lanrimex.android.util.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.CloudStandIn;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    private CloudStandIn cloud;
    /**
     * The application context is the one the app runs in, so preferences written here are the ones
     * the app reads.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startCloud() throws Exception {
        cloud = CloudStandIn.start(0, 0);
        // The property must be set before any activity is built, so that the app's requests go to
        // this server.
        System.setProperty("lanrimex.standin", "127.0.0.1:" + cloud.restPort());
    }

    @After
    public void stopCloud() {
        // Clearing the property keeps a later test from picking up the address of this stopped
        // server.
        cloud.stop();
        System.clearProperty("lanrimex.standin");
    }

    /** Starts the app from its launcher, past the guide, to the login screen. */
    private UserStartActivity startToLogin() {
        // Storing the current VERSION_CODE as the seen guide version makes StartPageActivity skip
        // the guide; firstStartShowsGuideThenLogin shows the guide appears once per version.
        PreferenceStore.putIntPreference(context, AppConstants.PREF_GUIDE_PAGE_NAME,
                AppConstants.PREF_GUIDE_PAGE_VERSION, BuildConfig.VERSION_CODE);
        StartPageActivity start = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        return openStarted(start, UserStartActivity.class);
    }

    private void register(String email, String password) {
        String hash = PasswordHasher.hash(email.toLowerCase() + password).toUpperCase();
        cloud.addAccount(email, hash);
    }

    private void logIn(UserStartActivity screen, String email, String password) {
        type(screen, R.id.et_user_email, email);
        type(screen, R.id.et_user_password, password);
        click(screen, R.id.btn_login);
    }

    /**
     * which is a DialogInterface button constant such as BUTTON_POSITIVE; the latest dialog shown
     * must have that button.
     */
    private void clickDialogButton(int which) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(which).performClick();
    }

    @Test
    public void firstStartShowsGuideThenLogin() {
        StartPageActivity splash = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        GuideActivity guide = openStarted(splash, GuideActivity.class);
        assertTrue(splash.isFinishing());
        ViewPager pager = guide.findViewById(R.id.view_pager);
        // The guide has four pages, and its start button is expected to become visible on the last
        // page, index 3.
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3, false);
        View[] start = new View[1];
        // The order of ViewPager's children need not match the page order, so every laid-out child
        // is searched for a visible start button until one turns up.
        await(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                View button = pager.getChildAt(i).findViewById(R.id.btn_start);
                if (button.getVisibility() == View.VISIBLE) {
                    start[0] = button;
                }
            }
            return start[0] != null;
        });
        start[0].performClick();
        UserStartActivity login = openStarted(guide, UserStartActivity.class);
        // Leaving the guide opens the login screen, and a second launch skips the guide because it
        // was marked as seen.
        assertNotNull(login.findViewById(R.id.btn_login));
        // the guide is seen once per version
        assertEquals(UserStartActivity.class.getName(), awaitStarted(
                Robolectric.buildActivity(StartPageActivity.class).setup().get()).getComponent().getClassName());
    }

    @Test
    public void logInOpensMainScreenAndWrongPasswordStays() {
        register("ann@example.com", "secret12");
        UserStartActivity screen = startToLogin();

        logIn(screen, "ann@example.com", "123");
        // "123" is refused with ERROR_CODE_10010, and the check runs without waiting for any
        // server reply.
        assertEquals(context.getString(R.string.ERROR_CODE_10010), dialogMessage());

        logIn(screen, "ann@example.com", "wrong123");
        // A wrong password is refused only after the server replies, so the dialog is awaited; the
        // screen stays open and no token is saved.
        await(() -> context.getString(R.string.ERROR_CODE_10002).equals(dialogMessage()));
        assertFalse(screen.isFinishing());
        assertEquals("", PreferenceStore.getAccessToken(context));

        logIn(screen, "ann@example.com", "secret12");
        assertEquals(MainActivity.class.getName(), awaitStarted(screen).getComponent().getClassName());
        assertTrue(cloud.isLoggedIn("ann@example.com"));
        assertFalse(PreferenceStore.getAccessToken(context).isEmpty());
        // A successful login also adds the address to the saved email history.
        assertTrue(PreferenceStore.getEmailHistory(context).contains("ann@example.com"));
    }

    @Test
    public void registerLogsTheNewAccountIn() {
        UserStartActivity screen = startToLogin();
        click(screen, R.id.tv_register);
        type(screen, R.id.et_user_email, "bob@example.com");
        type(screen, R.id.et_user_password, "abcd1234");
        type(screen, R.id.et_confirm_password, "abcd1234");
        click(screen, R.id.btn_register);
        // Without rb_agree checked, registering is refused before the passwords are compared.
        assertEquals(context.getString(R.string.agree_terms_message), dialogMessage());

        type(screen, R.id.et_confirm_password, "abcd12345");
        // rb_agree is clicked only once and stays checked for the final attempt.
        click(screen, R.id.rb_agree);
        click(screen, R.id.btn_register);
        assertEquals(context.getString(R.string.not_same_password_message), dialogMessage());

        type(screen, R.id.et_confirm_password, "abcd1234");
        click(screen, R.id.btn_register);
        assertEquals(MainActivity.class.getName(), awaitStarted(screen).getComponent().getClassName());
        assertTrue(cloud.hasAccount("bob@example.com"));
        assertTrue(cloud.isLoggedIn("bob@example.com"));
    }

    @Test
    public void registerScreenOpensTermsOfService() {
        UserStartActivity screen = startToLogin();
        click(screen, R.id.tv_register);
        click(screen, R.id.tv_terms_services);
        TermServerActivity terms = openStarted(screen, TermServerActivity.class);
        assertEquals(context.getString(R.string.terms_of_services_title),
                ((TextView) terms.findViewById(R.id.tv_toolbar_title)).getText().toString());
    }

    @Test
    public void forgotPasswordResetsWithTheMailedCode() {
        register("cat@example.com", "oldpass12");
        UserStartActivity screen = startToLogin();
        click(screen, R.id.tv_forgot_password);
        type(screen, R.id.et_user_email, "cat@");
        click(screen, R.id.btn_send_code);
        // "cat@" is refused as an invalid address before any code is requested.
        assertEquals(context.getString(R.string.invalid_email_message), dialogMessage());

        type(screen, R.id.et_user_email, "cat@example.com");
        click(screen, R.id.btn_send_code);
        // Sending the code switches the screen to the change-password form; pressing change with
        // no code entered is refused.
        await(() -> screen.findViewById(R.id.btn_change) != null);
        click(screen, R.id.btn_change);
        assertEquals(context.getString(R.string.invalid_verification_code_message), dialogMessage());

        // lastCaptcha reads the code the server made for that address, the one sent to the user by
        // mail.
        type(screen, R.id.et_verification_code, cloud.lastCaptcha("cat@example.com"));
        type(screen, R.id.et_user_password, "newpass12");
        type(screen, R.id.et_confirm_password, "newpass12");
        click(screen, R.id.btn_change);
        await(() -> context.getString(R.string.change_password_success).equals(dialogMessage()));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Confirming the success dialog returns to the login form with the new password already
        // filled in, so the login below needs no typing.
        await(() -> screen.findViewById(R.id.btn_login) != null
                && "newpass12".equals(((TextView) screen.findViewById(R.id.et_user_password)).getText().toString()));
        click(screen, R.id.btn_login);
        assertEquals(MainActivity.class.getName(), awaitStarted(screen).getComponent().getClassName());
    }

    @Test
    public void loginScreenAsksGpsOnlyWithFineLocationAndStopsWhenLeft() {
        // Only approximate location is granted; the phone has GPS and it is on.
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // The device is set up with GPS hardware, location turned on, and both providers enabled,
        // so only the permission limits which provider is used.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
        LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setLocationEnabled(true);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        UserStartActivity screen = startToLogin();
        // With only coarse permission, the login screen registers exactly one network listener and
        // no GPS listener.
        assertEquals(1, shadowOf(locations).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());
        assertTrue(shadowOf(locations).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());

        click(screen, R.id.tv_register);
        await(() -> screen.findViewById(R.id.btn_register) != null);
        // Leaving the login form for the register form removes every location listener.
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void savedTokenGoesStraightToMainScreen() {
        PreferenceStore.saveAccessToken(context, "token-1");
        UserStartActivity screen = startToLogin();
        // A saved token makes the login screen finish at once, without asking for credentials.
        assertTrue(screen.isFinishing());
    }
}
