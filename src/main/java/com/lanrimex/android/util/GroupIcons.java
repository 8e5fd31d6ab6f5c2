/*
 * Maps the eight fixed group codes "001" to "008" to icon resources and converts between codes and
 * their positions. getGroupIconIds, getGroupCodeAt and indexOfGroupCode all use one order, so
 * position i names the same group in each. For example, indexOfGroupCode("005") is 4, and
 * getGroupIconIds()[4] is icon_group_energysaving, the icon getGroupIcon("005") returns.
 */
package com.lanrimex.android.util;

import com.lanrimex.android.R;

/**
 * @Description 群组代码与群组Icon
 * 
 */
public class GroupIcons {

    public final static String groupCode1 = "001";
    public final static String groupCode2 = "002";
    public final static String groupCode3 = "003";
    public final static String groupCode4 = "004";
    public final static String groupCode5 = "005";
    public final static String groupCode6 = "006";
    public final static String groupCode7 = "007";
    public final static String groupCode8 = "008";

    /**
     * Builds a new array on each call, so callers may change it freely.
     */
    public static int[] getGroupIconIds() {
        int[] iconIds = new int[] { R.mipmap.icon_benwanglu,
                R.mipmap.icon_group_weekend, R.mipmap.icon_xinglixiang,
                R.mipmap.icon_home_black, R.mipmap.icon_group_energysaving,
                R.mipmap.icon_group_vacation, R.mipmap.icon_group_summertime,
                R.mipmap.icon_group_wintertime };
        return iconIds;
    }

    /**
     * Returns 0 for an unrecognised code; a null key throws NullPointerException.
     */
    public static int getGroupIcon(String key) {
        int resObj = 0;

        if (key.equals(groupCode1)) {
            resObj = R.mipmap.icon_benwanglu;
        } else if (key.equals(groupCode2)) {
            resObj = R.mipmap.icon_group_weekend;
        } else if (key.equals(groupCode3)) {
            resObj = R.mipmap.icon_xinglixiang;
        } else if (key.equals(groupCode4)) {
            resObj = R.mipmap.icon_home_black;
        } else if (key.equals(groupCode5)) {
            resObj = R.mipmap.icon_group_energysaving;
        } else if (key.equals(groupCode6)) {
            resObj = R.mipmap.icon_group_vacation;
        } else if (key.equals(groupCode7)) {
            resObj = R.mipmap.icon_group_summertime;
        } else if (key.equals(groupCode8)) {
            resObj = R.mipmap.icon_group_wintertime;
        }

        return resObj;
    }
    
    /**
     * Index must be 0 to 7, or the access throws ArrayIndexOutOfBoundsException.
     */
    public static String getGroupCodeAt(int index){
        String[] groupCodes = new String[]{
                groupCode1, groupCode2, groupCode3, groupCode4, groupCode5, groupCode6,groupCode7,groupCode8
        };
        return groupCodes[index];
    }
    
    /**
     * The loop keeps the last match. An unknown code also yields 0, the same as "001", so the
     * result alone cannot tell the two apart; a null code throws.
     */
    public static int indexOfGroupCode(String groupCode){
        String[] groupCodes = new String[]{
                groupCode1, groupCode2, groupCode3, groupCode4, groupCode5, groupCode6,groupCode7,groupCode8
        };
        int index = 0;
        for(int i=0;i<groupCodes.length;i++){
            if(groupCode.equals(groupCodes[i])){
                index = i;
            }
        }
        return index;
    }
}
