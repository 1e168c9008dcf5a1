/*
 * Reads and writes single String, int and boolean values in a named preferences file, and each
 * call opens the file through prefs. Reads return def when the key is absent. Writes and remove
 * use apply, which updates the in-memory values at once and saves to disk in the background, so a
 * read right after a write sees the new value.
 */
package com.ralsavio.platform.member.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences by file name and key; every file is private to the app.
 */
public class PrefUtil {

    public static String readString(Context context, String file, String key, String def) {
        return prefs(context, file).getString(key, def);
    }

    public static int readInt(Context context, String file, String key, int def) {
        // If the key holds another type, for example a String, getInt throws ClassCastException
        // instead of returning def.
        return prefs(context, file).getInt(key, def);
    }

    public static boolean readBoolean(Context context, String file, String key, boolean def) {
        return prefs(context, file).getBoolean(key, def);
    }

    public static void write(Context context, String file, String key, String val) {
        prefs(context, file).edit().putString(key, val).apply();
    }

    public static void write(Context context, String file, String key, int val) {
        prefs(context, file).edit().putInt(key, val).apply();
    }

    public static void write(Context context, String file, String key, boolean val) {
        prefs(context, file).edit().putBoolean(key, val).apply();
    }

    public static void remove(Context context, String file, String key) {
        prefs(context, file).edit().remove(key).apply();
    }

    private static SharedPreferences prefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }
}
