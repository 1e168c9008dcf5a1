/*
 * Reports whether the running Android release is at or above a named API level by comparing
 * Build.VERSION.SDK_INT with the matching Build.VERSION_CODES constant. Every method is a
 * stateless check that returns true on that release and every later one.
 */
package com.ralsavio.platform.member.utils;

import android.os.Build;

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
        // HONEYCOMB_MR1 comes after HONEYCOMB, so this can be false on a device where
        // upperHoneycomb is true.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
    }

    public static boolean upperJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean upperKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean upperLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

}
