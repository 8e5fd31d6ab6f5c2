package com.lanrimex.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lanrimex.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** Waits for the splash's delayed start of the next screen and returns its intent. */
    static Intent nextStarted(android.app.Activity activity) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return intent;
    }

    @Test
    public void startShowsLoginScreen() throws Exception {
        StartPageActivity start = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        Intent next = nextStarted(start);
        assertEquals(UserStartActivity.class.getName(), next.getComponent().getClassName());

        UserStartActivity userStart = Robolectric.buildActivity(UserStartActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : new int[]{R.id.et_user_email, R.id.et_user_password, R.id.btn_login}) {
            View view = userStart.findViewById(id);
            assertNotNull(view);
            assertEquals(View.VISIBLE, view.getVisibility());
        }
    }
}
