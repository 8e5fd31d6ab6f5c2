package com.lanrimex.android.application;

/**
 * The app as the tests run it (robolectric.properties): the crash reporter ends the process on an
 * uncaught exception, and a background thread of the app left over from an earlier test (e.g. an
 * offline check waking up after its test's environment is gone) would end the whole test run.
 * Here such an exception is printed instead.
 */
public class TestMyApplication extends MyApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // Set after super.onCreate, so it replaces the handler that the app's start installed.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
    }
}
