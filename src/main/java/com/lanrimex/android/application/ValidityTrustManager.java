package com.lanrimex.android.application;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Checks the leaf certificate dates and then always delegates client and server checks to the
 * pinned-CA manager.
 */
class ValidityTrustManager implements X509TrustManager {
    private final X509TrustManager tm;

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (chain != null && chain.length > 0) {
            chain[0].checkValidity();
        }
        tm.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (chain != null && chain.length > 0) {
            chain[0].checkValidity();
        }
        // always verify the chain against the pinned CA
        tm.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return tm.getAcceptedIssuers();
    }

    final MyApplication outerApp;

    ValidityTrustManager(MyApplication mya, X509TrustManager tm) {
        outerApp = mya;
        this.tm = tm;
    }
}
