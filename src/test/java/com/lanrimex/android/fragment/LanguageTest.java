/*
 * Checks that picking a language from the menu saves it, applies it and restarts the main screen.
 * The app kills its own process once the language is set. Here Process.killProcess is shadowed to
 * throw ProcessKilled instead, which stops the click handler at that point without stopping the
 * JVM. The test then inspects what was done before the kill and rebuilds the main screen from its
 * original intent.
 */
package com.lanrimex.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.os.Process;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrimex.android.R;
import com.lanrimex.android.main.MainActivity;
import com.lanrimex.android.util.LanguageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LanguageTest.StoppingProcess.class)
public class LanguageTest extends MainScreenTestBase {

    /** Thrown where the app kills its process, so the System.exit after it is never reached. */
    static class ProcessKilled extends RuntimeException {
    }

    @Implements(Process.class)
    public static class StoppingProcess extends ShadowProcess {
        @Implementation
        protected static void killProcess(int pid) {
            throw new ProcessKilled();
        }
    }

    @Test
    public void pickedLanguageIsSavedAppliedAndScreenRestarts() throws Exception {
        registerAndOpenMain();
        Intent mainIntent = main.getIntent();
        openMenuPage(R.id.tv_language);
        RecyclerView list = main.findViewById(R.id.menu_frame).findViewById(R.id.recycler_view);
        // Adapter position 2 is the row the dialog names "Deutsch"; the wait gives the
        // RecyclerView time to lay it out.
        waitFor(() -> list.findViewHolderForAdapterPosition(2) != null);

        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(main.getString(R.string.set_language_message, "Deutsch"), dialogMessage(latestDialog()));
        try {
            clickPositive(latestDialog());
            fail("the process was not killed");
        } catch (RuntimeException e) {
            // The exception may arrive directly, or wrapped by the code that ran the click
            // handler, so both forms are accepted.
            assertTrue(e instanceof ProcessKilled || e.getCause() instanceof ProcessKilled);
        }

        assertEquals(LanguageManager.MODE_GERMAN, LanguageManager.getSavedLanguage(main));
        assertEquals("de", main.getResources().getConfiguration().locale.getLanguage());
        assertTrue(main.isFinishing());
        // The restart reuses the very intent the main screen was started with, which is what
        // allows it to be rebuilt below.
        assertSame(mainIntent, nextStarted(main));

        // The restarted main screen and its menu speak German.
        main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
        // The rebuilt screen reads the saved German resources, so both its tab label and its
        // sign-out label come out translated.
        assertEquals("Geräte", ((TextView) main.findViewById(R.id.rb_devices)).getText().toString());
        tapMenuButton();
        assertEquals("Abmelden", ((TextView) main.findViewById(R.id.btn_sign_out)).getText().toString());
    }
}
