package com.ralsavio.platform.member.utils;

import android.os.Build;

/**
 * Each check is true on the named release and on every later one.
 */
public class VersionUtil {

    public static boolean upperFroyo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }

    public static boolean upperGingerbread() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    public static boolean upperHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean upperHoneycombMR1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
    }

    public static boolean upperJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    /**
     * 19 is KITKAT and 21 is LOLLIPOP in Build.VERSION_CODES; here they are written as plain
     * numbers.
     */
    public static boolean upperKitKat() {
        return Build.VERSION.SDK_INT >= 19;
    }

    public static boolean upperLollipop() {
        return Build.VERSION.SDK_INT >= 21;
    }

}
