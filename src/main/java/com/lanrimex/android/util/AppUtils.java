package com.lanrimex.android.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.lanrimex.android.R;
import com.lanrimex.android.application.MyApplication;
import com.lanrimex.android.constants.ApiConfig;
import com.lanrimex.android.model.device.Device;

import java.net.InetSocketAddress;

/**
 * Shared helpers of the screens and the network code.
 */
public final class AppUtils {

    private AppUtils() {
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * An IPv4 address as WifiInfo gives it (lowest byte first) in dotted form.
     */
    public static String intToIp(int address) {
        return (address & 0xFF) + "." + ((address >> 8) & 0xFF) + "." + ((address >> 16) & 0xFF) + "." + ((address >>> 24) & 0xFF);
    }

    public static String intToMask(int mask) {
        return intToIp(mask);
    }

    public static byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /**
     * The lowest byte of value as two hex digits.
     */
    public static String toHex(int value) {
        return String.format("%02x", value & 0xFF);
    }

    public static int hexToInt(String hex) {
        return Integer.parseInt(hex, 16);
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(Activity activity, EditText editText) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * True when the text holds no emoji or other characters outside the basic plane; otherwise
     * says so to the user.
     */
    public static boolean isValidInput(Context context, CharSequence text) {
        String value = text.toString();
        if (value.codePointCount(0, value.length()) == value.length()) {
            return true;
        }
        DialogHelper.showMessageResId(context, R.string.invalid_character_message);
        return false;
    }

    public static boolean checkNotEmpty(Context context, String text) {
        return isValidInput(context, text);
    }

    /**
     * A size in pixels as scaled pixels (sp) of this screen.
     */
    public static int px2sp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    // issue 5
    public static String[] getMaxHourDisplayedValues() {
        return new String[]{"0"};
    }

    public static String[] getMaxDisplayedValues() {
        return getMaxHourDisplayedValues();
    }

    /**
     * Colour of a device row's left bar, from the palette by the row's position.
     */
    public static int getDeviceColor(Context context, String productModel, int position) {
        return ContextCompat.getColor(context, DeviceIcons.getPaletteColor(position));
    }

    public static int getDeviceBackgroundColor(Context context, String productModel, int position) {
        return getDeviceColor(context, productModel, position);
    }

    public static int getDeviceImageRes(Device device) {
        return DeviceIcons.getSocketIcon(device.getProductModel());
    }

    public static int getDefaultImageRes(Device device) {
        return getDeviceImageRes(device);
    }

    /**
     * The custom image from its address, otherwise the default image.
     */
    public static void loadDeviceImage(boolean customImage, String url, Context context, ImageView imageView, int defaultRes) {
        if (customImage && !TextUtils.isEmpty(url)) {
            MyApplication.getImageLoader(context).displayImage(url, imageView);
        } else {
            imageView.setImageResource(defaultRes);
        }
    }

    public static void loadImage(boolean customImage, String url, Context context, ImageView imageView, int defaultRes) {
        loadDeviceImage(customImage, url, context, imageView, defaultRes);
    }

    public static void applyDeviceImage(Device device, ImageView imageView) {
        loadDeviceImage(device.isCustomImage(), device.getCustomImageURL(), imageView.getContext(), imageView, getDeviceImageRes(device));
    }

    /**
     * A time left as MM:SS, or HH:MM:SS with hours; without seconds the last part is left off.
     */
    public static String formatCountdown(long millis, boolean withHours, boolean withSeconds) {
        long seconds = millis / 1000;
        String text = withHours ? String.format("%02d:%02d", seconds / 3600, seconds / 60 % 60) : String.format("%02d", seconds / 60 % 60);
        return withSeconds ? text + String.format(":%02d", seconds % 60) : text;
    }

    /**
     * Where LAN frames go: the Wi-Fi network's broadcast address, port 9000; with the setting
     * lanrimex.standin (host:port), the plug stand-in at that host and UDP port.
     */
    public static InetSocketAddress getLanTarget(WifiManager wifiManager) {
        String standIn = ApiConfig.getStandInAddress();
        if (standIn != null) {
            int colon = standIn.lastIndexOf(':');
            return new InetSocketAddress(standIn.substring(0, colon), Integer.parseInt(standIn.substring(colon + 1)));
        }
        return new InetSocketAddress(intToIp(wifiManager.getConnectionInfo().getIpAddress() | ~wifiManager.getDhcpInfo().netmask), 9000);
    }

    // issue 7
    /** A typed price, with a comma or a point, as a number; 0 when it is not one. */
    public static float parsePrice(Context context, String price) {
        try {
            return Float.parseFloat(price.replace(",", "."));
        } catch (RuntimeException e) {
            return 0f;
        }
    }

    /** A price with two decimals ("1.5" gives "1.50"); empty for no price. */
    public static String formatPrice(Context context, String price) {
        return TextUtils.isEmpty(price) ? "" : String.format(java.util.Locale.US, "%.2f", parsePrice(context, price));
    }

    public static int pxToSp(Context context, int px) {
        return px2sp(context, px);
    }
}
