/*
 * Exercises three menu pages: Feedback, FAQ and About. Feedback is checked locally, where an empty
 * text is refused with a dialog, and on the standIn server, which records the texts it receives.
 * FAQ drives the WebView through its shadow to show that links load inside the page and that Back
 * walks its history before leaving. About swaps its text between the privacy and licence panels,
 * and Back steps out one level at a time.
 */
package com.lanrimex.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrimex.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MenuPagesTest extends MainScreenTestBase {

    @Test
    public void feedbackIsSentAndEmptyTextRefused() throws Exception {
        registerAndOpenMain();
        openMenuPage(R.id.tv_feedback);
        // Confirming with an empty message is refused with a dialog.
        main.findViewById(R.id.btn_confirm).performClick();
        assertEquals(string(R.string.empty_feedback_message), dialogMessage(latestDialog()));
        latestDialog().dismiss();

        ((EditText) main.findViewById(R.id.et_message)).setText("The timer page is great");
        main.findViewById(R.id.btn_confirm).performClick();
        // Sending is asynchronous, so the test waits until the server has recorded something, then
        // checks that exactly this one text arrived.
        waitFor(() -> !standIn.feedbacks().isEmpty());
        assertEquals(Collections.singletonList("The timer page is great"), standIn.feedbacks());
        // The return to the menu is not done by a plain idle here; advancing the looper clock by
        // 300 ms lets it happen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(shownPage() instanceof LeftMenuFragment);
    }

    @Test
    public void faqKeepsLinksInsideAndBackWalksHistory() throws Exception {
        registerAndOpenMain();
        openMenuPage(R.id.tv_faqs);
        WebView web = main.findViewById(R.id.webView);
        assertEquals("https://rc.smartplug.example/FAQ/FAQ-EN.html", shadowOf(web).getLastLoadedUrl());

        // The shadow WebView keeps no history of its own, so entries are pushed by hand to give
        // the Back button somewhere to go.
        shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
        String link = "https://rc.smartplug.example/FAQ/reset.html";
        // A true result means the page's WebViewClient handles the link itself, and the next check
        // shows it loaded the link in the same WebView.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        assertEquals(link, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).pushEntryToHistory(link);
        main.findViewById(R.id.btn_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With history present, the first Back calls goBack once and stays on FaqFragment; only
        // the second Back leaves for the menu.
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertTrue(shownPage() instanceof FaqFragment);
        main.findViewById(R.id.btn_back).performClick();
        waitFor(() -> shownPage() instanceof LeftMenuFragment);
    }

    @Test
    public void aboutShowsTextPrivacyAndLicence() throws Exception {
        registerAndOpenMain();
        openMenuPage(R.id.tv_about);
        TextView title = main.findViewById(R.id.tv_title_detail);
        TextView more = main.findViewById(R.id.tv_about_more);
        assertEquals(string(R.string.about_g_homa), title.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.content_main).getVisibility());

        // Privacy and licence share the same title and tv_about_more views and only change their
        // text; the content_license panel becomes visible instead of content_main.
        main.findViewById(R.id.tv_privacy).performClick();
        assertEquals(string(R.string.title_privacy), title.getText().toString());
        assertEquals(string(R.string.privacy_policy_text), more.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.content_license).getVisibility());
        // Back inside a sub-panel returns to content_main without leaving the page, which is why
        // two Backs are needed at the end.
        main.findViewById(R.id.btn_back).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.content_main).getVisibility());

        main.findViewById(R.id.tv_license).performClick();
        assertEquals(string(R.string.title_license), title.getText().toString());
        assertEquals(string(R.string.terms_of_service_text), more.getText().toString());
        main.findViewById(R.id.btn_back).performClick();
        main.findViewById(R.id.btn_back).performClick();
        waitFor(() -> shownPage() instanceof LeftMenuFragment);
    }
}
