package com.lanrimex.android.main.device.slap;

import android.content.Context;

/**
 * The network list of the choose dialog (an ApAdapter).
 */
class SsidConnecter extends ApAdapter {
    /**
     * apSsid is passed to ApAdapter unchanged.
     */
    SsidConnecter(Context context, String apSsid) {
        super(context, apSsid);
    }
}
