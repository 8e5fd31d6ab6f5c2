/*
 * Replacement for the SmartLink library (not available from a registry), written from the app's
 * callers: a linker sends the Wi-Fi name and password to new plugs on the LAN.
 */
package com.hiflying.smartlink;

import android.content.Context;

public interface ISmartLinker {
    void setOnSmartLinkListener(OnSmartLinkListener listener);

    void start(Context context, String password, String ssid) throws Exception;

    void stop();
}
