/*
 * Shows the FAQ page in a WebView, choosing the page by the saved language mode, and routes the
 * back button through the page history first.
 */
package com.lanrimex.android.fragment;

import android.view.View;
import android.webkit.WebView;

import com.lanrimex.android.R;
import com.lanrimex.android.base.TitleBaseFragment;
import com.lanrimex.android.util.LanguageManager;

public class FaqFragment extends TitleBaseFragment {
    private static final String FAQ_EN_URL = "https://rc.smartplug.example/FAQ/FAQ-EN.html";
    private static final String FAQ_FR_URL = "https://rc.smartplug.example/FAQ/FAQ-FR.html";
    private static final String FAQ_GE_URL = "https://rc.smartplug.example/FAQ/FAQ-GE.html";
    private WebView faqWebView;

    @Override
    public void initViews() {
        super.initViews();
        // Reapplies the saved locale before the title is set, so the title resource resolves in
        // that language.
        if (LanguageManager.getSavedLanguage(this.activity) >= 0) {
            LanguageManager.applyLocale(this.activity);
        }
        this.titleView.setText(R.string.faqs);
        this.faqWebView = (WebView) this.rootView.findViewById(R.id.webView);
        this.faqWebView.getSettings().setJavaScriptEnabled(true);
        // Overview mode with a wide viewport scales the page to fit the screen width.
        this.faqWebView.getSettings().setLoadWithOverviewMode(true);
        this.faqWebView.getSettings().setUseWideViewPort(true);
        this.faqWebView.setWebViewClient(new FaqWebViewClient(this));
        int languageMode = LanguageManager.getLanguageMode(this.activity);
        // Mode 3 loads FAQ_FR_URL, mode 2 loads FAQ_GE_URL, and any other mode loads FAQ_EN_URL.
        if (languageMode == 3) {
            this.faqWebView.loadUrl(FAQ_FR_URL);
        } else if (languageMode == 2) {
            this.faqWebView.loadUrl(FAQ_GE_URL);
        } else {
            this.faqWebView.loadUrl(FAQ_EN_URL);
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks other than back are ignored and never reach the base handler.
        if (view.getId() == R.id.btn_back) {
            if (this.faqWebView.canGoBack()) {
                this.faqWebView.goBack();
            } else {
                super.onClick(view);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_faqs;
    }
}
