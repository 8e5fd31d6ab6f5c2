/*
 * Shows the terms of service as stored, in the activity's text view under a toolbar titled with
 * the terms title. The inherited titleView and toolbar are used only after initToolbar has run.
 */
package com.lanrimex.android.login;

import android.view.View;

import com.lanrimex.android.R;
import com.lanrimex.android.base.BaseActivity;
import com.lanrimex.android.widget.GothamTextView;

public class TermsActivity extends BaseActivity {
    private GothamTextView termsView;
    private String termsContent;

    @Override
    public void initViews() {
        setContentView(R.layout.activity_terms);
        initToolbar();
        titleView.setText(R.string.terms_of_services_title);
        toolbar.setNavigationIcon(R.mipmap.icon_nav_arrowleft);
        // Hides the content layout and shows the scroll view, so the text appears in the scrolling
        // view.
        findViewById(R.id.content_layout).setVisibility(View.GONE);
        findViewById(R.id.content_scroll).setVisibility(View.VISIBLE);
        termsView = (GothamTextView)findViewById(R.id.tv_about_more);
        termsContent = getString(R.string.terms_of_service_text);

        termsView.setText(termsContent);
    }

    @Override
    public void onClick(View v) {

    }
}
