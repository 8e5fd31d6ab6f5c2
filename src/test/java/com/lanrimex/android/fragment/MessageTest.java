/*
 * Tests the alert message list. Its rows come from the standIn server's messages for the user,
 * newest first. Deleting one row through its swipe menu, or all rows through the toolbar button,
 * removes them on the server and then from the adapter. openThreeMessages seeds three messages
 * before opening the page, and findText locates the swipe menu's Delete item by its visible text.
 * A main-screen intent carrying the gcm_intent extra opens straight onto the message page.
 */
package com.lanrimex.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrimex.android.R;
import com.lanrimex.android.main.MainActivity;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MessageTest extends MainScreenTestBase {

    @Test
    public void listDeleteOneBySwipeThenDeleteAll() throws Exception {
        SwipeMenuRecyclerView list = openThreeMessages();
        // Child 0 is the newest message, which was the last one added.
        assertEquals("Plug C went offline", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.tv_time)).getText().length() > 0);

        // With the newest first, adapter row 1 is "Plug B switched off"; opening its right menu
        // shows that row's Delete item.
        list.smoothOpenRightMenu(1);
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        findText(row, main.getString(R.string.delete)).performClick();
        // The server keeps the remaining messages in the order they were added, oldest first.
        waitFor(() -> standIn.messages(EMAIL).size() == 2);
        assertEquals(Arrays.asList("Plug A switched on", "Plug C went offline"), standIn.messages(EMAIL));
        // The adapter shrinks only after the server's reply, so it is awaited separately from the
        // server list.
        waitFor(() -> list.getAdapter().getItemCount() == 2);

        main.findViewById(R.id.btn_right).performClick();
        assertEquals(string(R.string.delete_all_message_alert), dialogMessage(latestDialog()));
        clickPositive(latestDialog());
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(Collections.emptyList(), standIn.messages(EMAIL));
    }

    @Test
    public void spacerTapKeepsTheRowAndTwoQuickDeletesRemoveBoth() throws Exception {
        SwipeMenuRecyclerView list = openThreeMessages();

        // The gray item left of Delete is no button.
        list.smoothOpenRightMenu(0);
        // Delete's parent holds the menu items, and its child 0 is the item beside Delete; tapping
        // that item must leave row 0 in place, as the final checks show.
        View delete = findText(list.findViewHolderForAdapterPosition(0).itemView, main.getString(R.string.delete));
        ((ViewGroup) delete.getParent()).getChildAt(0).performClick();
        // The lower two rows deleted before either reply arrives.
        list.smoothOpenRightMenu(1);
        findText(list.findViewHolderForAdapterPosition(1).itemView, main.getString(R.string.delete)).performClick();
        list.smoothOpenRightMenu(2);
        findText(list.findViewHolderForAdapterPosition(2).itemView, main.getString(R.string.delete)).performClick();
        // Both the server and the adapter must settle at one row, the newest message, whose spacer
        // was tapped instead of Delete.
        waitFor(() -> standIn.messages(EMAIL).size() == 1 && list.getAdapter().getItemCount() == 1);
        assertEquals(Collections.singletonList("Plug C went offline"), standIn.messages(EMAIL));
        assertEquals("Plug C went offline", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void pushOpensTheMessages() throws Exception {
        registerAndOpenMain();
        // The message is added after registration but before the screen is rebuilt, so the screen
        // opened by the intent loads it.
        standIn.addMessage(EMAIL, "Plug A switched on");
        main = Robolectric.buildActivity(MainActivity.class,
                new Intent(main, MainActivity.class).putExtra("gcm_intent", true)).setup().get();
        SwipeMenuRecyclerView list = main.findViewById(R.id.menu_frame).findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // The intent opens the sliding menu with MessageFragment inside it, without any tap.
        assertTrue(main.getSlidingMenu().isMenuShowing());
        assertTrue(shownPage() instanceof MessageFragment);
    }

    /** The alert messages page with three messages, newest first. */
    private SwipeMenuRecyclerView openThreeMessages() throws InterruptedException {
        registerAndOpenMain();
        standIn.addMessage(EMAIL, "Plug A switched on");
        standIn.addMessage(EMAIL, "Plug B switched off");
        standIn.addMessage(EMAIL, "Plug C went offline");
        openMenuPage(R.id.tv_alert_messages);
        SwipeMenuRecyclerView list = main.findViewById(R.id.menu_frame).findViewById(R.id.recycler_view);
        // Waiting for adapter position 2 makes sure all three rows are laid out before a test
        // touches them.
        waitFor(() -> list.findViewHolderForAdapterPosition(2) != null);
        return list;
    }

    /** The shown view under root with exactly this text. */
    private static View findText(View root, String text) {
        // A subtree that is not VISIBLE is skipped along with all its children, so text inside a
        // hidden part of the row is never returned.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The search is depth-first and returns the first exact match in child order, or null when
        // nothing matches.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
