/*
 * Keeps the Context that DeviceApi and the other API classes hand to ApiClient.
 */
package com.lanrimex.android.api;

import android.content.Context;

public class ApiBase {
    protected Context context;

    protected ApiBase(Context context) {
        this.context = context;
    }
}
