/*
 * Static helpers that send frames over the local network by starting one SocketSendTask thread per
 * copy, three copies per request. Polls pass a finished hex frame, while sendSwitch passes device,
 * code, route and value so each task assembles the frame itself. sendThrottled uses the shared
 * lastSendTime to drop calls made too soon after the last one it let through.
 */
package com.lanrimex.android.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanrimex.android.application.MyApplication;
import com.lanrimex.android.model.device.Device;

public abstract class DeviceMessenger {

   public static final String CODE_1A = "1A";
   public static final String CODE_1B = "1B";
   public static final String CODE_1C = "1C";
   public static final String CODE_1D = "1D";
   public static final String CODE_1E = "1E";
   public static final String CODE_1F = "1F";
   public static final String CODE_20 = "20";
   public static final String CODE_21 = "21";
   public static final String CODE_22 = "22";
   public static final String CODE_23 = "23";
   public static final String CODE_24 = "24";
   public static final String CODE_25 = "25";
   public static final String CODE_01 = "01";
   public static final String CODE_02 = "02";
   public static final String CODE_03 = "03";
   public static final String CODE_0A = "0a";
   public static final String CODE_0B = "0b";
   public static final String CODE_0C = "0c";
   public static final String CODE_0D = "0d";
   /**
    * Milliseconds of the last send that sendThrottled let through; zero means none yet. It is
    * static, so every caller in the process shares it.
    */
   public static long lastSendTime;

   public static final String ALT_CODE_01 = "01";
   public static final String ALT_CODE_02 = "02";
   public static final String ALT_CODE_03 = "03";
   public static final String ALT_CODE_04 = "04";
   public static final String ALT_CODE_05 = "05";
   public static final String ALT_CODE_06 = "06";
   public static final String ALT_CODE_07 = "07";
   public static final String ALT_CODE_08 = "08";
   public static final String ALT_CODE_09 = "09";
   public static final String ALT_CODE_0A = "0A";
   public static final String ALT_CODE_0B = "0B";
   public static final String ALT_CODE_0C = "0C";
   public static final String ALT_CODE_0D = "0D";
   public static final String ALT_CODE_0E = "0E";
   public static final String ALT_CODE_0F = "0F";
   public static final String ALT_CODE_10 = "10";
   public static final String ALT_CODE_11 = "11";
   public static final String ALT_CODE_12 = "12";
   public static final String ALT_CODE_13 = "13";
   public static final String ALT_CODE_14 = "14";
   public static final String ALT_CODE_15 = "15";
   public static final String ALT_CODE_16 = "16";
   public static final String ALT_CODE_17 = "17";
   public static final String ALT_CODE_18 = "18";
   public static final String ALT_CODE_19 = "19";


    /**
     * Each call starts a new thread and returns at once, so the caller never learns whether the
     * datagram went out.
     */
    private static void startSendTask(Context context, Device device, String command, String parameters, String data, String frame) {
        SocketSendTask task = new SocketSendTask(frame, device, command, parameters, data);
        task.start();
    }

    public static void sendPoll(Context context) {
        DeviceMessenger.sendRepeated(context, "7e01030d");
    }

    /**
     * Returns true only when the Wi-Fi network is connected and MyApplication.isConnected is
     * false. Connected Wi-Fi with that flag set gives false, as does a missing Wi-Fi NetworkInfo.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // getNetworkInfo can return null on some platform versions: no Wi-Fi then.
        if (networkInfo != null && networkInfo.isConnected()) {
            if (MyApplication.isConnected) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Three separate threads each send the same frame once, and the order in which they send is
     * not fixed.
     */
    private static void sendRepeated(Context context, String frame) {
        DeviceMessenger.startSendTask(context, null, null, null, null, frame);
        DeviceMessenger.startSendTask(context, null, null, null, null, frame);
        DeviceMessenger.startSendTask(context, null, null, null, null, frame);
    }

    private static void sendRepeatedTo(Context context, Device device, String code, String route, String value) {
        DeviceMessenger.startSendTask(context, device, code, route, value, null);
        DeviceMessenger.startSendTask(context, device, code, route, value, null);
        DeviceMessenger.startSendTask(context, device, code, route, value, null);
    }

    public static String toHex(byte[] bytes) {
        char[] hexDigits = "0123456789ABCDEF".toCharArray();
        char[] hexChars = new char[bytes.length * 2];
        for (int i = 0; ; i++) {
            if (i >= bytes.length)
                return new String(hexChars);
            // Masking with 0xFF maps a negative byte to 0..255 so the shifts index the digit
            // table. For example, byte -1 gives j = 255, written "FF", and {0x0A, 0x01} gives
            // "0A01".
            int j = 0xFF & bytes[i];
            hexChars[(i * 2)] = hexDigits[(j >>> 4)];
            hexChars[(1 + i * 2)] = hexDigits[(j & 0xF)];
        }
    }

    public static void sendSwitch(Context context, Device device, boolean switchOn) {
        // On sends the value "ff" and off sends "00"; both go with code "0b" and route "02".
        sendRepeatedTo(context, device, CODE_0B, ALT_CODE_02, switchOn ? "ff" : "00");
    }

    public static void sendThrottled(Context context) {
        // skip sending if the last send was less than 3 seconds ago
        if (lastSendTime > 0 && System.currentTimeMillis() - lastSendTime < 3000) {
            return;
        }
        // The time is stamped before sending, so a call made while the three threads are still
        // sending is already throttled.
        lastSendTime = System.currentTimeMillis();
        sendRepeated(context, "7e01010d");
    }
}
