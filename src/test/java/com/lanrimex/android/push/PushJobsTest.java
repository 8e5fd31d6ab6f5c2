/*
 * Tests the push entry points. MyFcmListenerService is built with an intent carrying the message
 * extras and given a single startCommand, and ExternalReceiver.onReceive is called directly.
 * Notifications are read back from the shadow NotificationManager, and each tap is checked by
 * sending its content PendingIntent or reading its saved intent. Only the token test starts a
 * CloudStandIn server: it stores a token through the service, logs in through StartPageActivity
 * and UserStartActivity, and checks that the server received that token.
 */
package com.lanrimex.android.push;

import static com.lanrimex.android.TestApp.awaitStarted;
import static com.lanrimex.android.TestApp.click;
import static com.lanrimex.android.TestApp.openStarted;
import static com.lanrimex.android.TestApp.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.lanrimex.android.BuildConfig;
import com.lanrimex.android.R;
import com.lanrimex.android.constants.AppConstants;
import com.lanrimex.android.login.StartPageActivity;
import com.lanrimex.android.login.UserStartActivity;
import com.lanrimex.android.main.MainActivity;
import com.lanrimex.android.util.PasswordHasher;
import com.lanrimex.android.util.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.CloudStandIn;

@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    /**
     * The same application context is shared by the service, the receiver and PreferenceStore. The
     * counts below expect no notifications left from other tests.
     */
    private final Application context = RuntimeEnvironment.getApplication();

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private void push(Intent intent) {
        // The intent's extras play the part of the incoming message, and startCommand(0, 1) hands
        // it to the service once, with flags 0 and start id 1.
        Robolectric.buildService(MyFcmListenerService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void pushMessageShowsNotificationThatOpensMainScreen() throws Exception {
        // With a "body" extra, a notification is posted with the body as its text.
        push(new Intent().putExtra("from", "cloud").putExtra("body", "Plug switched off"));

        assertEquals(1, notifications().size());
        Notification notification = notifications().get(0);
        assertEquals("Plug switched off", shadowOf(notification).getContentText().toString());
        notification.contentIntent.send();
        Intent opened = shadowOf(context).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // The gcm_intent extra marks that the main screen was opened from a notification.
        assertTrue(opened.getBooleanExtra("gcm_intent", false));

        // A message with no "body" extra posts nothing, so the count stays at 1.
        push(new Intent().putExtra("from", "cloud").putExtra("kind", "data only"));
        assertEquals(1, notifications().size());
    }

    @Test
    public void newPushTokenIsSentWithTheNextLogin() throws Exception {
        // An intent carrying only a "token" extra is handled as a new push token and stored in
        // preferences.
        push(new Intent().putExtra("token", "push-token-7"));
        assertEquals("push-token-7", PreferenceStore.getPushNotificationToken(context));

        CloudStandIn cloud = CloudStandIn.start(0, 0);
        System.setProperty("lanrimex.standin", "127.0.0.1:" + cloud.restPort());
        try {
            // The account is stored with the uppercase hash of email plus password, and the login
            // below must send credentials that match it.
            cloud.addAccount("dan@example.com", PasswordHasher.hash("dan@example.com" + "secret12").toUpperCase());
            // Marks the guide pages as seen for this version code, so the start page opens
            // UserStartActivity, as openStarted requires.
            PreferenceStore.putIntPreference(context, AppConstants.PREF_GUIDE_PAGE_NAME,
                    AppConstants.PREF_GUIDE_PAGE_VERSION, BuildConfig.VERSION_CODE);
            UserStartActivity login = openStarted(Robolectric.buildActivity(StartPageActivity.class).setup().get(), UserStartActivity.class);
            type(login, R.id.et_user_email, "dan@example.com");
            type(login, R.id.et_user_password, "secret12");
            click(login, R.id.btn_login);
            awaitStarted(login);
            // The token stored before login is sent with it, and the server then records it for
            // the account.
            assertEquals("push-token-7", cloud.pushToken("dan@example.com"));
        } finally {
            // The finally block stops the server and clears the property even when an assertion
            // fails, so later tests start clean.
            cloud.stop();
            System.clearProperty("lanrimex.standin");
        }
    }

    @Test
    public void externalBroadcastShowsNotificationOnlyWithText() {
        new ExternalReceiver().onReceive(context, new Intent().putExtra("other", "x"));
        // Without a "default" extra, the receiver posts no notification.
        assertEquals(0, notifications().size());

        new ExternalReceiver().onReceive(context, new Intent().putExtra("default", "Door opened"));
        assertEquals(1, notifications().size());
        Intent opens = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        assertEquals("Door opened", opens.getStringExtra("default"));
        // The notification's intent carries the text under "default" and sets gcm_intent, like the
        // service's notifications.
        assertTrue(opens.getBooleanExtra("gcm_intent", false));
    }
}
