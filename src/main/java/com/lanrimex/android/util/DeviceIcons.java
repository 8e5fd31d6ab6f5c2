/*
 * Static lookups from device keys to icon and color resources for image views and list items. Each
 * lookup compares the key with its fixed literals in order and returns the resource of the first
 * match, or a per-method fallback when none match. getDeviceIconIds, getKeyAt and indexOfKey share
 * one 18-entry order that mirrors getDeviceIcon's branches, so a position from indexOfKey selects
 * the matching entry of getDeviceIconIds. getPaletteColor cycles through six colors by index.
 */
package com.lanrimex.android.util;

import android.widget.ImageView;

import com.lanrimex.android.R;

public class DeviceIcons {

    public final static String key1 = "";
    public final static String key2 = "";
    public final static String key3 = "";
    public final static String key4 = "";
    public final static String key5 = "";
    public final static String key6 = "";
    public final static String key7 = "";
    public final static String key8 = "";
    public final static String key9 = "";

    public final static String key10 = "";
    public final static String key11 = "";
    public final static String key12 = "";
    public final static String key13 = "";
    public final static String key14 = "";
    public final static String key15 = "";
    public final static String key16 = "";

    public final static String key17 = "";
    public final static String key18 = "";
    public final static String key19 = "";
    public final static String key20 = "";

    public final static String key21 = "";
    public final static String key22 = "";
    public final static String key23 = "";
    public final static String key24 = "";
    public final static String key25 = "";
    public final static String key26 = "";

    /**
     * Sets the image and returns true when the key is one of three status keys. Otherwise it
     * leaves the ImageView unchanged and returns false so the caller can pick its own icon.
     * Calling equals on the literal means a null key simply returns false.
     */
    public static boolean setStatusIcon(String key, ImageView imageView) {

        if (("").equals(key)) {
            imageView.setImageResource(R.mipmap.icon_dianliangtongji);
            return true;
        }
        if (("").equals(key)) {
            imageView.setImageResource(R.mipmap.icon_weo_wifionline);
            return true;
        }
        if (("").equals(key)) {
            imageView.setImageResource(R.mipmap.icon_sl_to3rdface);
            return true;
        }
        return false;
    }

    /**
     * Six socket keys map to their icons; any other key, null included, falls back to the indoor
     * socket icon, so every path returns a real resource id.
     */
    public static int getSocketIcon(String key) {

        if (("").equals(key)) {
            return R.mipmap.icon_socket_indoor;
        }
        if (("").equals(key)) {
            return R.mipmap.icon_socket_outdoor;
        }
        if (("").equals(key)) {
            return R.mipmap.icon_socket_electricity;
        }
        if (("").equals(key)) {
            return R.mipmap.icon_socket_wifi;
        }
        if (("").equals(key)) {
            return R.mipmap.icon_list_alarm;
        }
        if (("").equals(key)) {
            return R.mipmap.icon_socket_smokealarm;
        }
        return R.mipmap.icon_socket_indoor;
    }

    /**
     * Unlike the socket and alarm lookups, an unknown key yields 0, which names no resource, and a
     * null key throws NullPointerException because equals is called on the key. The 18 branches
     * follow the order of getDeviceIconIds.
     */
    public static int getDeviceIcon(String key) {
        int resObj = 0;

        if (key.equals("")) {
            resObj = R.mipmap.icon_taideng;
        } else if (key.equals("")) {
            resObj = R.mipmap.icon_basicdevide_floorlamp;
        } else if (key.equals("")) {
            resObj = R.mipmap.icon_basicdevide_xmaslight;
        } else if (key.equals("")) {
            resObj = R.mipmap.icon_basicdevide_xmastree;
        } else if (key.equals("")) {
            resObj = R.mipmap.icon_dianfengshan;
        } else if (key.equals("")) {
            resObj = R.mipmap.icon_basicdevide_heater;
        } else if (key.equals("")) {
            resObj = R.mipmap.icon_basicdevide_heater2;
        } else if (key.equals("")) {
            resObj = R.mipmap.icon_basicdevide_humidifier;
        } else if (key.equals("")) {
            resObj = R.mipmap.icon_basicdevide_aircond;
        } else if (key.equals("")) {
            resObj = R.mipmap.icon_basicdevide_aircond2;
        } else if (key.equals("")) {
            resObj = R.mipmap.icon_basicdevide_tv;
        } else if (key.equals("")) {
            resObj = R.mipmap.icon_basicdevide_radio;
        } else if (key.equals("")) {
            resObj = R.mipmap.icon_basicdevide_washingmachine;
        } else if (key.equals("")) {
            resObj = R.mipmap.icon_basicdevide_tumbledryer;
        } else if (key.equals("")) {
            resObj = R.mipmap.icon_basicdevide_water;
        } else if (key.equals("")) {
            resObj = R.mipmap.icon_basicdevide_boiler;
        } else if (key.equals("")) {
            resObj = R.mipmap.icon_basicdevide_other1;
        } else if (key.equals("")) {
            resObj = R.mipmap.icon_basicdevide_other2;
        }

        return resObj;
    }

    /**
     * Two alarm keys are checked; anything else, null included, gets the door-alarm icon, the same
     * as the first key.
     */
    public static int getAlarmIcon(String key) {
        if (("").equals(key)) {
            return R.mipmap.icon_dooralarm_online;
        }
        if (("").equals(key)) {
            return R.mipmap.icon_pirsensor_online;
        }
        return R.mipmap.icon_dooralarm_online;
    }

    /**
     * Returns a color resource id, not a color value, so callers resolve it through Resources.
     * Unmatched keys get main_color, and a null key throws.
     */
    public static int getItemColor(String key) {
        if (key.equals("")) {
            return R.color.item_color_alarm;
        }
        if (key.equals("")) {
            return R.color.item_color_fire;
        }
        return R.color.main_color;

    }

    /**
     * True for either of the two special keys; a null key throws NullPointerException.
     */
    public static boolean isSpecialKey(String key) {
        return key.equals("") || key.equals("");

    }

    /**
     * Example: index 7 gives 7 % 6 = 1, so item_blue, and index 12 gives 0, so item_pink. A
     * negative index keeps its sign under %: -1 stays -1 and the array access throws
     * ArrayIndexOutOfBoundsException, so index must be non-negative.
     */
    public static int getPaletteColor(int index) {
        index = index % 6;
        int[] colors = new int[]{R.color.item_pink, R.color.item_blue,
                R.color.item_cyan, R.color.item_green,
                R.color.item_fluorescent_yellow, R.color.item_deep_yellow};

        return colors[index];
    }

    /**
     * Builds a new array on every call, so callers may change it; entry i pairs with getKeyAt(i).
     */
    public static int[] getDeviceIconIds() {
        int[] iconIds = new int[]{R.mipmap.icon_taideng,
                R.mipmap.icon_basicdevide_floorlamp,
                R.mipmap.icon_basicdevide_xmaslight,
                R.mipmap.icon_basicdevide_xmastree,
                R.mipmap.icon_dianfengshan,
                R.mipmap.icon_basicdevide_heater,
                R.mipmap.icon_basicdevide_heater2,
                R.mipmap.icon_basicdevide_humidifier,
                R.mipmap.icon_basicdevide_aircond,
                R.mipmap.icon_basicdevide_aircond2,
                R.mipmap.icon_basicdevide_tv, R.mipmap.icon_basicdevide_radio,
                R.mipmap.icon_basicdevide_washingmachine,
                R.mipmap.icon_basicdevide_tumbledryer,
                R.mipmap.icon_basicdevide_water,
                R.mipmap.icon_basicdevide_boiler,
                R.mipmap.icon_basicdevide_other1,
                R.mipmap.icon_basicdevide_other2};
        return iconIds;
    }

    /**
     * Index must be 0 to 17, or the array access throws ArrayIndexOutOfBoundsException.
     */
    public static String getKeyAt(int index) {
        String[] deviceIconKeys = new String[]{
                "", "", "",
                "", "",
                "", "",
                "", "",
                "", "",
                "", "",
                "", "",
                "", "",
                ""
        };
        return deviceIconKeys[index];
    }

    /**
     * The loop does not stop at the first hit, so when a key sits at several positions the last
     * one wins. An unmatched key returns 0, the same as a match at the first position, and a null
     * key throws.
     */
    public static int indexOfKey(String key) {
        String[] deviceIconKeys = new String[]{
                "", "", "",
                "", "",
                "", "",
                "", "",
                "", "",
                "", "",
                "", "",
                "", "",
                ""
        };
        int index = 0;
        for (int i = 0; i < deviceIconKeys.length; i++) {
            if (key.equals(deviceIconKeys[i])) {
                index = i;
            }
        }
        return index;
    }

}
