/*
 * Shows an about screen with two panels inside one fragment: a main scroll view, and a document
 * scroll view whose text view holds either the privacy text or the terms text. initViews caches
 * both strings and the views. Clicks on the two underlined entries call showDocument. While a
 * document is open, the back button returns to the main panel; otherwise it falls back to the base
 * fragment's handling.
 */
package com.lanrimex.android.fragment;

import android.graphics.Paint;
import android.view.View;
import android.widget.ScrollView;

import com.lanrimex.android.R;
import com.lanrimex.android.base.TitleBaseFragment;
import com.lanrimex.android.widget.GothamTextView;

public class AboutFragment extends TitleBaseFragment {
    private static final String LICENSE_TYPE = "type_license";
    private static final String PRIVACY_TYPE = "type_privacy";
    private ScrollView licenseContentView;
    private GothamTextView licenseView;
    private ScrollView mainContentView;
    private GothamTextView aboutMoreView;
    private GothamTextView privacyView;
    private String privacyText;
    private String termsText;

    private void showMainContent() {
        this.titleView.setText(R.string.about_g_homa);
        this.mainContentView.setVisibility(View.VISIBLE);
        this.licenseContentView.setVisibility(View.GONE);
    }

    @Override
    public void initViews() {
        super.initViews();
        // getString needs an attached fragment, so nothing is set up until isAdded is true; all
        // views are looked up in the activity, not the fragment root.
        if (isAdded()) {
            this.termsText = getString(R.string.terms_of_service_text);
            this.privacyText = getString(R.string.privacy_policy_text);
            this.mainContentView = (ScrollView) this.activity.findViewById(R.id.content_main);
            this.licenseContentView = (ScrollView) this.activity.findViewById(R.id.content_license);
            this.aboutMoreView = (GothamTextView) this.activity.findViewById(R.id.tv_about_more);
            // Each time the views are initialised, the screen starts on the main panel with the
            // about title.
            showMainContent();
            this.privacyView = (GothamTextView) this.activity.findViewById(R.id.tv_privacy);
            this.privacyView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            this.privacyView.setOnClickListener(this);
            this.licenseView = (GothamTextView) this.activity.findViewById(R.id.tv_license);
            this.licenseView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            this.licenseView.setOnClickListener(this);
            this.activity.findViewById(R.id.content_layout).setVisibility(View.GONE);
            this.activity.findViewById(R.id.content_view).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // Back while a document is visible returns to the main panel instead of leaving. The
        // license entry falls through to showDocument(LICENSE_TYPE) below. Any other id is ignored
        // and never reaches the base onClick.
        int id = view.getId();
        if (id != R.id.btn_back) {
            if (id != R.id.tv_license) {
                if (id == R.id.tv_privacy) {
                    showDocument(PRIVACY_TYPE);
                    return;
                }
                return;
            }
        } else if (this.licenseContentView.getVisibility() == View.VISIBLE) {
            showMainContent();
            return;
        } else {
            super.onClick(view);
            return;
        }
        showDocument(LICENSE_TYPE);
    }

    /**
     * A null or empty type does nothing. A non-empty type that matches neither key still swaps to
     * the document panel but keeps the previous title and text.
     */
    private void showDocument(String type) {
        if (type != null && !type.isEmpty()) {
            this.mainContentView.setVisibility(View.GONE);
            this.licenseContentView.setVisibility(View.VISIBLE);
            if (type.equals(PRIVACY_TYPE)) {
                this.titleView.setText(R.string.title_privacy);
                this.aboutMoreView.setText(this.privacyText);
            } else if (type.equals(LICENSE_TYPE)) {
                this.titleView.setText(R.string.title_license);
                this.aboutMoreView.setText(this.termsText);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_about;
    }
}
