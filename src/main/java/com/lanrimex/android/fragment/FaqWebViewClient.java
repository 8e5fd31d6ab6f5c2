package com.lanrimex.android.fragment;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the FAQ's links inside the fragment's WebView, so its back button can walk the history.
 */
class FaqWebViewClient extends WebViewClient {
    final FaqFragment fragment;

    FaqWebViewClient(FaqFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
