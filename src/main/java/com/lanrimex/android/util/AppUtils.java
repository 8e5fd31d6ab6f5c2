package com.lanrimex.android.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.lanrimex.android.R;
import com.lanrimex.android.api.ApiCallback;
import com.lanrimex.android.api.UserApi;
import com.lanrimex.android.application.MyApplication;
import com.lanrimex.android.constants.ApiConfig;
import com.lanrimex.android.main.detail.ShortcutReceiver;
import com.lanrimex.android.model.THResult;
import com.lanrimex.android.model.device.Device;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shared helpers of the screens and the network code.
 */
public final class AppUtils {

    private AppUtils() {
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service or no active network both count as offline.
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
        // Two hex digits per byte, so "0aff" gives {0x0a, -1}. With an odd length the last digit
        // is dropped; a non-hex pair throws NumberFormatException.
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
        // Only the low 8 bits count: 255 and -1 give "ff", and 256 gives "00".
        return String.format("%02x", value & 0xFF);
    }

    public static int hexToInt(String hex) {
        // No "0x" prefix is accepted; "ff" gives 255, and non-hex text throws
        // NumberFormatException.
        return Integer.parseInt(hex, 16);
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view there is no window token, so there is nothing to hide.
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
        // A character outside the basic plane takes two chars but counts as one code point, so any
        // such character makes the counts differ.
        if (value.codePointCount(0, value.length()) == value.length()) {
            return true;
        }
        DialogHelper.showMessageResId(context, R.string.invalid_character_message);
        return false;
    }

    /**
     * A size in pixels as scaled pixels (sp) of this screen.
     */
    public static int px2sp(Context context, float px) {
        // Adding 0.5 rounds to the nearest sp: 31 px at a scaled density of 2.0 gives 16.
        return (int) (px / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static String[] getMaxHourDisplayedValues() {
        return new String[]{"0"};
    }

    /**
     * Colour of a device row's left bar, from the palette by the row's position.
     */
    public static int getDeviceColor(Context context, String productModel, int position) {
        // Only the position picks the colour, so the same position gives the same colour whatever
        // the model.
        return ContextCompat.getColor(context, DeviceIcons.getPaletteColor(position));
    }

    public static int getDeviceImageRes(Device device) {
        // "2": a built-in icon chosen by its key (subType); otherwise the model's own picture.
        return "2".equals(device.getIsCustomImage()) ? DeviceIcons.getDeviceIcon(device.getSubType()) : DeviceIcons.getSocketIcon(device.getProductModel());
    }

    /**
     * The custom image from its address, otherwise the default image.
     */
    public static void loadDeviceImage(boolean customImage, String url, Context context, ImageView imageView, int defaultRes) {
        // A null or empty address falls back to the default image, even for a custom image.
        if (customImage && !TextUtils.isEmpty(url)) {
            MyApplication.getImageLoader(context).displayImage(url, imageView, new ImageSaveListener(context, url));
        } else {
            imageView.setImageResource(defaultRes);
        }
    }

    public static void applyDeviceImage(Device device, ImageView imageView) {
        loadDeviceImage(device.isCustomImage(), device.getCustomImageURL(), imageView.getContext(), imageView, getDeviceImageRes(device));
    }

    /**
     * A time left as MM:SS, or HH:MM:SS with hours; without seconds the last part is left off.
     */
    public static String formatCountdown(long millis, boolean withHours, boolean withSeconds) {
        long seconds = millis / 1000;
        // Minutes wrap at 60 and millis are truncated to whole seconds. For 3,725,000 ms (3725 s)
        // this gives "01:02" with hours and only "02" without; with seconds ":05" is added.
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
            // The port follows the last colon, so the setting must contain one. A missing colon or
            // a non-numeric port throws.
            int colon = standIn.lastIndexOf(':');
            return new InetSocketAddress(standIn.substring(0, colon), Integer.parseInt(standIn.substring(colon + 1)));
        }
        return new InetSocketAddress(intToIp(wifiManager.getConnectionInfo().getIpAddress() | ~wifiManager.getDhcpInfo().netmask), 9000);
    }

    /**
     * How long ago the date lies, elapsed milliseconds before now, as text such as "5 minutes ago".
     */
    public static CharSequence getRelativeTime(Context context, long elapsed, Date date) {
        // "Now" is taken as date plus elapsed, not the system clock. At minute resolution,
        // differences under a minute are not shown in seconds.
        return DateUtils.getRelativeTimeSpanString(date.getTime(), date.getTime() + elapsed, DateUtils.MINUTE_IN_MILLIS);
    }

    /**
     * A popup menu row's icon, by the row's text.
     */
    public static int getPopupItemIcon(Context context, String title) {
        // Rows are matched by their text in the current language, so titles must come from these
        // same string resources.
        if (title.equals(context.getString(R.string.popup_add_timer))) {
            return R.drawable.timer_linkage;
        }
        return title.equals(context.getString(R.string.delete)) ? R.mipmap.icon_am_delete : R.drawable.ic_popup_item;
    }

    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality 100 has no effect. NO_WRAP keeps the Base64 text on one
        // line without line breaks.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Keeps an uploaded picture in the image cache under its new address, so the screens show it
     * without loading it again. The disk cache recycles the bitmap it saves, so it gets a copy: the
     * bitmap itself may be shown.
     */
    public static void applyCustomImage(Context context, Bitmap bitmap, String url) {
        try {
            // A failed save is only logged, and then nothing is cached for the address.
            MyApplication.getImageLoader(context).getDiskCache().save(url, bitmap.copy(bitmap.getConfig(), false));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the user's report on a device, with its firmware version and MAC, to the cloud under the
     * account's feedback.
     */
    public static void pushDeviceUpdate(String curVersion, String text, String mac, final Context context) {
        // The report text, the version and the MAC are each on their own line.
        String info = text + "\nVersion: " + curVersion + "\nMAC: " + mac;
        // Only success is shown to the user, as a toast; failures pass silently.
        new UserApi(context).submitFeedback(PreferenceStore.getAccessToken(context), info, new ApiCallback<THResult>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(THResult result) {
                Toast.makeText(context, R.string.sent_feedback, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(THResult result) {
            }

            @Override
            public void onFailure(String error) {
            }
        });
    }

    /** Minute column of the sun-time picker when the offset is "exact". */
    public static String[] getExactSunTimeMinutes() {
        return new String[]{"0"};
    }

    /** "24" or "12", as the phone shows the time. */
    public static String getTimeFormat(Context context) {
        // These are strings, not numbers.
        return DateFormat.is24HourFormat(context) ? "24" : "12";
    }

    /** "HH:mm" as 12-hour text with a space before AM/PM, e.g. "7:30 PM". */
    public static String formatTime(Context context, String time) {
        try {
            // Locale.ENGLISH keeps AM/PM in English whatever the phone's language. Lenient parsing
            // lets "24:00" roll to the next day, giving "12:00 AM". A null time is not caught and
            // throws.
            return new SimpleDateFormat("h:mm a", Locale.ENGLISH).format(new SimpleDateFormat("HH:mm", Locale.ENGLISH).parse(time));
        } catch (ParseException e) {
            // Unparseable text is returned as it is, with a space added.
            return time + " ";
        }
    }

    /**
     * Options that show the given image for an empty address, with the given drawable while
     * loading and rounded corners of the given radius when it is above 0.
     */
    public static DisplayImageOptions getDisplayOptions(Context context, int res, int radius, Drawable loading) {
        // The same image is shown for an empty address and for a failed load.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(res).showImageOnFail(res).showImageOnLoading(loading);
        if (radius > 0) {
            // The radius is in pixels.
            builder.displayer(new RoundedBitmapDisplayer(radius));
        }
        return builder.build();
    }

    public static boolean hasSdCard() {
        return ImageHelper.hasSdCard();
    }

    public static String getPath(Context context, Uri uri) {
        return ImageHelper.getPath(context, uri);
    }

    public static File getImageFile(String timestamp, String name) {
        // The timestamp and the name are joined with no separator.
        return new File(Environment.getExternalStorageDirectory(), timestamp + name);
    }

    /**
     * Crops to 200x200; the result carries the bitmap in the extra "data".
     */
    public static void startCrop(Activity activity, Uri uri, int requestCode) {
        // With return-data the bitmap itself comes back in the result, which is why the output is
        // kept at 200x200.
        Intent intent = new Intent("com.android.camera.action.CROP").setDataAndType(uri, "image/*")
                .putExtra("crop", "true").putExtra("aspectX", 1).putExtra("aspectY", 1)
                .putExtra("outputX", 200).putExtra("outputY", 200).putExtra("return-data", true);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Pins a home-screen shortcut that switches the device or group: it opens the shortcut screen
     * with the number in the extra "type_no".
     */
    public static void createShortcut(Activity activity, String typeNo, String type, String name, Bitmap bitmap, boolean hasImage) {
        // The activity is named by a string, so moving or renaming it breaks pinned shortcuts.
        // NEW_TASK with CLEAR_TASK starts that screen in a fresh task.
        Intent intent = new Intent(Intent.ACTION_VIEW).setClassName(activity, "com.lanrimex.android.shortCut.DeviceShortCutActivity")
                .putExtra("type_no", typeNo).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The id joins type and number, so a device and a group with the same number get different
        // ids, and pinning the same one again reuses its id.
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(activity, type + typeNo).setShortLabel(name)
                .setIcon(IconCompat.createWithBitmap(hasImage ? getRoundedBitmap(bitmap, 1000) : bitmap)).setIntent(intent).build();
        // ShortcutReceiver gets a broadcast once the shortcut is pinned. Android 12 and later
        // require a mutability flag on a PendingIntent.
        ShortcutManagerCompat.requestPinShortcut(activity, shortcut, PendingIntent.getBroadcast(activity, 0,
                new Intent(activity, ShortcutReceiver.class), PendingIntent.FLAG_IMMUTABLE).getIntentSender());
    }

    /**
     * The bitmap with its corners rounded by that radius in pixels.
     */
    public static Bitmap getRoundedBitmap(Bitmap bitmap, int radius) {
        // ARGB_8888 keeps the cut-off corners transparent.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader and the rectangle are the same size, so CLAMP never repeats edge pixels.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        return output;
    }

    /** A typed price, with a comma or a point, as a number; 0 when it is not one. */
    public static float parsePrice(Context context, String price) {
        try {
            // "1,5" and "1.5" both give 1.5. Null, or text such as "1.234,5", gives 0.
            return Float.parseFloat(price.replace(",", "."));
        } catch (RuntimeException e) {
            return 0f;
        }
    }

    /** A price with two decimals ("1.5" gives "1.50"); empty for no price. */
    public static String formatPrice(Context context, String price) {
        // Locale.US always prints a point, so "1,5" gives "1.50" and non-numeric text gives
        // "0.00".
        return TextUtils.isEmpty(price) ? "" : String.format(java.util.Locale.US, "%.2f", parsePrice(context, price));
    }

    /**
     * Pins a home-screen shortcut as createShortcut does: a custom picture as it is, a built-in
     * icon on a circle of the colour.
     */
    public static void shareDevice(Activity activity, String no, String type, String name, Bitmap bitmap, boolean customImage, int colorRes) {
        Bitmap icon = bitmap;
        if (!customImage) {
            // The built-in icon is drawn over the circle at the same size, so its transparent
            // parts show the colour.
            icon = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(icon);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(ContextCompat.getColor(activity, colorRes));
            canvas.drawCircle(icon.getWidth() / 2f, icon.getHeight() / 2f, Math.min(icon.getWidth(), icon.getHeight()) / 2f, paint);
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
        // Passing customImage as hasImage makes createShortcut round a custom picture into a
        // circle; the coloured icon is used as drawn.
        createShortcut(activity, no, type, name, icon, customImage);
    }
}
