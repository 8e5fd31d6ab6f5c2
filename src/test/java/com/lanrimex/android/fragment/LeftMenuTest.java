/*
 * Walks the sliding left menu. The toolbar button opens it, and each of the seven rows shows its
 * page in menu_frame. Each page's Back button returns to LeftMenuFragment. Finally the activity's
 * Back press, and a second toolbar tap, each close the menu.
 */
package com.lanrimex.android.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lanrimex.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LeftMenuTest extends MainScreenTestBase {

    @Test
    public void menuOpensClosesAndShowsEachPage() throws Exception {
        registerAndOpenMain();
        assertFalse(main.getSlidingMenu().isMenuShowing());
        tapMenuButton();
        assertTrue(main.getSlidingMenu().isMenuShowing());
        assertTrue(shownPage() instanceof LeftMenuFragment);

        // rows and pages are parallel arrays: row i must open pages[i], so both arrays have to be
        // edited together.
        int[] rows = {R.id.tv_user_info, R.id.tv_alert_messages, R.id.tv_language, R.id.tv_notification,
                R.id.tv_feedback, R.id.tv_faqs, R.id.tv_about};
        Class<?>[] pages = {UserInfoFragment.class, MessageFragment.class, LanguageFragment.class,
                NotificationSettingFragment.class, FeedbackFragment.class, FaqFragment.class, AboutFragment.class};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            // The page switch does not happen at once, so the loop idles until menu_frame holds
            // something other than the menu.
            waitFor(() -> !(shownPage() instanceof LeftMenuFragment));
            assertSame(pages[i], shownPage().getClass());
            main.findViewById(R.id.btn_back).performClick();
            waitFor(() -> shownPage() instanceof LeftMenuFragment);
        }

        main.onBackPressed();
        assertFalse(main.getSlidingMenu().isMenuShowing());
        tapMenuButton();
        // The second tap closes the menu that the first tap opened, showing that the button
        // toggles the menu.
        tapMenuButton();
        assertFalse(main.getSlidingMenu().isMenuShowing());
    }
}
