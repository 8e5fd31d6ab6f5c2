/*
 * Runs the account pages of the main screen end to end against the standIn server. Each test
 * registers a fresh user through registerAndOpenMain, opens a page from the left menu, acts on it,
 * and then checks the screen together with the server's state or PreferenceStore. Password changes
 * are confirmed by logging in again through UserApi. The private login helper turns that
 * asynchronous callback into a Boolean by idling the main looper until one of the callbacks has
 * run.
 */
package com.lanrimex.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrimex.android.R;
import com.lanrimex.android.api.ApiCallback;
import com.lanrimex.android.api.UserApi;
import com.lanrimex.android.login.UserStartActivity;
import com.lanrimex.android.model.THResult;
import com.lanrimex.android.model.device.Device;
import com.lanrimex.android.util.PreferenceStore;
import com.orm.SugarRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends MainScreenTestBase {

    /**
     * Differs from PASSWORD and is accepted as a new password, unlike the "short1" and
     * "lettersonly" cases that the refusal test expects to fail.
     */
    private static final String NEW_PASSWORD = "better456";

    @Test
    public void userInfoShowsAccountAndTimeZone() throws Exception {
        registerAndOpenMain();
        openMenuPage(R.id.tv_user_info);
        assertTrue(((TextView) main.findViewById(R.id.tv_account)).getText().toString().contains(EMAIL));
        // The page shows the JVM's default zone ID, so this check follows whatever zone the test
        // machine runs in.
        assertTrue(((TextView) main.findViewById(R.id.tv_timezone)).getText().toString().contains(TimeZone.getDefault().getID()));
    }

    @Test
    public void changedPasswordLogsIn() throws Exception {
        registerAndOpenMain();
        openMenuPage(R.id.tv_user_info);
        main.findViewById(R.id.btn_change_password).performClick();
        waitFor(() -> shownPage() instanceof ChangePasswordFragment);
        fillPasswords(PASSWORD, NEW_PASSWORD, NEW_PASSWORD);
        main.findViewById(R.id.btn_save).performClick();
        // Saving waits on a reply before the page goes back to UserInfoFragment, so a polling
        // waitFor is needed rather than a single idle.
        waitFor(() -> shownPage() instanceof UserInfoFragment);

        assertEquals(NEW_PASSWORD, PreferenceStore.getPassword(main));
        assertEquals(Boolean.TRUE, login(NEW_PASSWORD));
        // Both logins go to the server, so together they prove the server now accepts only the new
        // password.
        assertEquals(Boolean.FALSE, login(PASSWORD));
    }

    @Test
    public void changePasswordRefusesWrongOldOrWeakNewPassword() throws Exception {
        registerAndOpenMain();
        openMenuPage(R.id.tv_user_info);
        main.findViewById(R.id.btn_change_password).performClick();
        waitFor(() -> shownPage() instanceof ChangePasswordFragment);
        // Each row holds the old, new and confirm passwords, then the expected dialog text: a
        // wrong old password, a mismatched confirmation, and two new passwords the app refuses
        // with the same least_password_message.
        String[][] cases = {
                {"wrong123", NEW_PASSWORD, NEW_PASSWORD, string(R.string.incorrect_password)},
                {PASSWORD, NEW_PASSWORD, "other456", string(R.string.not_same_password_message)},
                {PASSWORD, "short1", "short1", string(R.string.least_password_message)},
                {PASSWORD, "lettersonly", "lettersonly", string(R.string.least_password_message)}};
        for (String[] c : cases) {
            fillPasswords(c[0], c[1], c[2]);
            main.findViewById(R.id.btn_save).performClick();
            // Only one idle of the main looper is done, so each refusal dialog must already be
            // showing afterwards.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(c[3], dialogMessage(latestDialog()));
            latestDialog().dismiss();
        }
        // After all four refusals the page is still open and the original password still logs in,
        // so no refused attempt changed the account.
        assertTrue(shownPage() instanceof ChangePasswordFragment);
        assertEquals(Boolean.TRUE, login(PASSWORD));
    }

    @Test
    public void deleteAccountAsksPasswordThenReturnsToLogin() throws Exception {
        registerAndOpenMain();
        openMenuPage(R.id.tv_user_info);

        main.findViewById(R.id.btn_del_account).performClick();
        // The first dialog asks for the password in its common_et field.
        AlertDialog ask = latestDialog();
        ((EditText) ask.findViewById(R.id.common_et)).setText("wrong123");
        clickPositive(ask);
        // A wrong password brings up incorrect_password and leaves the account on the server.
        assertEquals(string(R.string.incorrect_password), dialogMessage(latestDialog()));
        latestDialog().dismiss();
        assertTrue(standIn.hasAccount(EMAIL));

        main.findViewById(R.id.btn_del_account).performClick();
        ask = latestDialog();
        ((EditText) ask.findViewById(R.id.common_et)).setText(PASSWORD);
        clickPositive(ask);
        // A correct password leads to a further dialog, whose positive button must also be pressed
        // before the app moves on.
        clickPositive(latestDialog());
        Intent next = nextStarted(main);

        assertEquals(UserStartActivity.class.getName(), next.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK makes the login screen replace the whole task, so Back cannot
        // return to the main screen.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(standIn.hasAccount(EMAIL));
        assertEquals("", PreferenceStore.getAccessToken(main));
    }

    @Test
    public void signOutClearsTokenAndRows() throws Exception {
        registerAndOpenMain();
        // A stored Device row gives sign-out something local to delete, and the count shows that
        // the row exists beforehand.
        new Device().save();
        assertEquals(1, SugarRecord.count(Device.class));
        tapMenuButton();
        main.findViewById(R.id.btn_sign_out).performClick();
        assertEquals(string(R.string.sign_out_message), dialogMessage(latestDialog()));
        clickPositive(latestDialog());
        Intent next = nextStarted(main);

        assertEquals(UserStartActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", PreferenceStore.getAccessToken(main));
        // Sign-out removes the local Device rows and ends the login on the server.
        assertEquals(0, SugarRecord.count(Device.class));
        assertFalse(standIn.isLoggedIn(EMAIL));
    }

    /**
     * Fills the three ChangePasswordFragment fields in the order old, new, confirm; that page must
     * already be on screen.
     */
    private void fillPasswords(String original, String newPassword, String confirm) {
        ((EditText) main.findViewById(R.id.et_original_password)).setText(original);
        ((EditText) main.findViewById(R.id.et_new_password)).setText(newPassword);
        ((EditText) main.findViewById(R.id.et_confirm_password)).setText(confirm);
    }

    /** Logs in through the app's API with the password; true on success, false on a refusal. */
    private Boolean login(String password) throws InterruptedException {
        // The one-element array lets the anonymous callback store its result. It stays null until
        // some callback runs, which is the condition waitFor polls.
        Boolean[] result = new Boolean[1];
        new UserApi(main).login(EMAIL, password, false, new ApiCallback<THResult>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(THResult data) {
                result[0] = true;
            }

            @Override
            public void onFailure(THResult data) {
                result[0] = false;
            }

            @Override
            public void onFailure(String message) {
                result[0] = false;
            }
        });
        // Fails with "timed out" if no callback has run within waitFor's five seconds.
        waitFor(() -> result[0] != null);
        return result[0];
    }
}
