/*
 * Installs itself as the process-wide handler for uncaught exceptions. When one arrives, it shows
 * a crash toast, writes a log of app version, Build fields and stack traces to a cache directory,
 * then ends the process. init must run with a Context before any crash, because the toast, the
 * version lookup and the directory choice all use the stored context. handleException runs
 * CrashToastThread, collectDeviceInfo and saveCrashLog in that order, and collectDeviceInfo fills
 * the deviceInfo map that saveCrashLog reads.
 */
package com.lanrimex.android.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CrashManager implements Thread.UncaughtExceptionHandler {

    /**
     * Handler that was installed before init, kept so that a null throwable can still be passed on
     * to it.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    Context context;
    /**
     * Filled by collectDeviceInfo and read by saveCrashLog; collecting again overwrites entries
     * key by key.
     */
    private Map<String, String> deviceInfo = new HashMap<>();

    public static final String TAG = "ExceptionCrashManager";
    private static CrashManager instance = new CrashManager();
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");

    private CrashManager() {
    }

    /**
     * Reads the current default handler before replacing it, so the earlier handler is not lost.
     */
    public void init(Context context) {
        this.context = context;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {

        // handleException returns false only for a null throwable, and only then is the earlier
        // handler used if one exists; in every other case the else branch ends the process.
        if (!handleException(e) && defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        } else {
            try {
                // Keeps the process alive for 3 seconds so the toast thread started in
                // handleException can show its message before the process is killed.
                Thread.sleep(3000L);
            } catch (InterruptedException ex) {
                Log.i(TAG, "error : " + ex);
            }
            Process.killProcess(Process.myPid());
            // System.exit with status 1 follows as a second way to end the process with a failure
            // status.
            System.exit(1);
        }
    }

    public static CrashManager getInstance() {
        return instance;
    }

    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }

        (new CrashToastThread(this)).start();

        collectDeviceInfo(context);

        saveCrashLog(ex);

        return true;
    }

    /**
     * Writes one key=value line per deviceInfo entry, then the throwable's stack trace, then each
     * cause's trace in turn. Returns the bare file name (not its path), or null when creating the
     * directory or writing the file threw.
     */
    private String saveCrashLog(Throwable ex) {
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> entry : this.deviceInfo.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key + "=" + value + "\n");
        }

        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        for (Throwable cause = ex.getCause(); cause != null; cause = cause
                .getCause()) {
            cause.printStackTrace(printWriter);
        }
        printWriter.close();
        String result = writer.toString();
        sb.append(result);

        long timestamp = System.currentTimeMillis();
        // Name pattern is crash--yyyy-MM-dd_HH-mm-ss-<millis>.log; the millisecond count keeps
        // names distinct within the same second.
        String fileName = "crash--" + dateFormat.format(new Date()) + "-"
                + timestamp + ".log";
        try {
            String crashPath = getCrashDirectory(context, "App_CrashFile");
            File dir = new File(crashPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            Log.i(TAG, "crashFilePath:" + crashPath + File.separator
                    + fileName);
            try (FileOutputStream out = new FileOutputStream(crashPath
                    + File.separator + fileName)) {
                // getBytes uses the platform default charset; try-with-resources closes the stream
                // even if write throws.
                out.write(sb.toString().getBytes());
            }
        } catch (Exception e) {
            Log.i(TAG, "an error occured while writing file... " + e);
            fileName = null;
        }
        return fileName;
    }

    /**
     * Version fields come from PackageManager, and a missing versionName is stored as the text
     * "null". Every declared field of Build is then read statically, each in its own try, so a
     * field that fails (a null value reaching toString, for instance) is logged and skipped
     * without stopping the rest.
     */
    public void collectDeviceInfo(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                String versionName = pi.versionName == null ? "null"
                        : pi.versionName;
                String versionCode = pi.versionCode + "";
                this.deviceInfo.put("versionName", versionName);
                this.deviceInfo.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.i(TAG, "an error occured when collect package info : " + e);
        }

        for (Field field : Build.class.getDeclaredFields()) {
            try {
                field.setAccessible(true);
                this.deviceInfo.put(field.getName(), field.get(null).toString());
                Log.i(TAG, field.getName() + " : " + field.get(null));
            } catch (Exception e) {
                Log.i(TAG, "an error occured when collect crash info : " + e);
            }
        }
    }

    /**
     * Prefers the external cache directory when storage is mounted and that directory is
     * available, else uses the internal cache. It appends crashDir as a subfolder when it is
     * non-empty, creates the folder, and returns the path whether or not mkdirs succeeded.
     */
    public static String getCrashDirectory(Context context, String crashDir) {
        String cachePath = context.getCacheDir().getAbsolutePath();
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (context.getExternalCacheDir() != null) {
                cachePath = context.getExternalCacheDir().getAbsolutePath();
            }
        }
        if (crashDir != null && !crashDir.isEmpty()) {
            cachePath += File.separator + crashDir;
        }
        File dir = new File(cachePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        Log.i(TAG, "appCachePath:" + cachePath);
        return cachePath;
    }
}
