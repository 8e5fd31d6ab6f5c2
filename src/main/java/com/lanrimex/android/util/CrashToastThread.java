/*
 * Prepares a Looper on a fresh thread so a short crash toast can show with the CrashManager's
 * context; Looper.loop() then runs until the process ends.
 */
package com.lanrimex.android.util;

import android.os.Looper;
import android.widget.Toast;

class CrashToastThread extends Thread {
    CrashToastThread(CrashManager manager) {
        crashManager = manager;
    }

    @Override
    public void run() {
        Looper.prepare();
        Toast.makeText(crashManager.context, "The program has caused an exception to crash", Toast.LENGTH_SHORT).show();
        Looper.loop();
    }

    final CrashManager crashManager;
}
