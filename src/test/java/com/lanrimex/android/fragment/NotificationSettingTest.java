/*
 * Checks the notification switches. Opening the page loads the user's settings into a single local
 * NotificationSetting row, with both switches on. Turning off the app switch sends the new values
 * to the standIn server and updates the row. Deleting the row and opening the page again shows the
 * switches restored from what the server kept.
 */
package com.lanrimex.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Switch;

import com.lanrimex.android.R;
import com.lanrimex.android.model.message.NotificationSetting;
import com.orm.SugarRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationSettingTest extends MainScreenTestBase {

    @Test
    public void switchesLoadSaveAndReload() throws Exception {
        registerAndOpenMain();
        openMenuPage(R.id.tv_notification);
        Switch app = main.findViewById(R.id.app_switch_view);
        Switch email = main.findViewById(R.id.email_switch_view);
        waitFor(() -> SugarRecord.count(NotificationSetting.class) == 1);
        assertTrue(app.isChecked());
        assertTrue(email.isChecked());

        app.performClick();
        // The server holds the flags as strings, "0" for off and "1" for on; the email flag is
        // sent along unchanged.
        waitFor(() -> standIn.notificationSetting(EMAIL).get("isAppNotify").getAsString().equals("0"));
        assertEquals("1", standIn.notificationSetting(EMAIL).get("isMailNotify").getAsString());
        waitFor(() -> !SugarRecord.first(NotificationSetting.class).isAppNotify());

        main.findViewById(R.id.btn_back).performClick();
        waitFor(() -> shownPage() instanceof LeftMenuFragment);
        // With the local row gone, the page must fetch the settings again from the server, so the
        // reload shows what the server stored.
        SugarRecord.deleteAll(NotificationSetting.class);
        // Back from the page leaves the menu showing, so its notification row can be tapped
        // directly.
        main.findViewById(R.id.tv_notification).performClick();
        waitFor(() -> SugarRecord.count(NotificationSetting.class) == 1);
        assertFalse(((Switch) main.findViewById(R.id.app_switch_view)).isChecked());
        assertTrue(((Switch) main.findViewById(R.id.email_switch_view)).isChecked());
    }
}
