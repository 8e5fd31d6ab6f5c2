/*
 * Gives each HTTPS connection a socket factory that trusts the raw-resource CA, together with the
 * platform hostname verifier. If building them fails, the error is printed and the connection
 * keeps its defaults.
 */
package com.lanrimex.android.application;

import com.android.volley.toolbox.HurlStack;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

class SslHurlStack extends HurlStack {

    @Override
    protected HttpURLConnection createConnection(URL url) throws IOException {
        // The cast sits outside the try, so a URL that is not HTTPS fails with ClassCastException.
        HttpsURLConnection httpsURLConnection = (HttpsURLConnection) super.createConnection(url);
        try {
            httpsURLConnection.setSSLSocketFactory(outerApp.createSslSocketFactory());
            httpsURLConnection.setHostnameVerifier(outerApp.createHostnameVerifier());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpsURLConnection;
    }

    final MyApplication outerApp;

    SslHurlStack(MyApplication mya) {
        outerApp = mya;
    }
}
