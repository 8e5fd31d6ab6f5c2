/*
 * Checks HTTPS host names with the platform's default verifier, looked up on each call, so
 * SslHurlStack connections get the same check as ordinary HttpsURLConnection use.
 */
package com.lanrimex.android.application;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class PlatformHostnameVerifier implements HostnameVerifier {

    @Override
    public boolean verify(String s, SSLSession sslSession) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
    }

    final MyApplication outerApp;

    PlatformHostnameVerifier(MyApplication mya) {
        outerApp = mya;
    }
}
