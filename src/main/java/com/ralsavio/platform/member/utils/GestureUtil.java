/*
 * Persists a gesture lock, made of an enabled flag and the gesture value as a string, in its own
 * preferences file through PrefUtil with AppContext as the context. The flag and the value are
 * stored independently: enabling does not require a stored gesture, and isSetGesture looks only at
 * the value. AuthUtil.logout calls clear, which removes both keys so that later reads fall back to
 * their defaults.
 */
package com.ralsavio.platform.member.utils;

import com.ralsavio.platform.member.AppContext;

public class GestureUtil {

    private static final boolean GESTURE_ENABLED_DEFAULT = false;

    private static final String KEY_GESTURE_ENABLED = "key_gesture_enabled";
    private static final String KEY_GESTURE_NUMBER = "key_gesture_number";

    public static boolean isGestureEnabled() {
        // When nothing is stored this returns false, so a member who never chose is treated as
        // having gestures off.
        return readFromFile(KEY_GESTURE_ENABLED, GESTURE_ENABLED_DEFAULT);
    }

    public static void setGestureEnabled() {
        writeToFile(KEY_GESTURE_ENABLED, true);
    }

    public static void setGestureDisabled() {
        writeToFile(KEY_GESTURE_ENABLED, false);
    }

    public static boolean isSetGesture() {
        String gesture = getGesture();
        // Looks only at the stored value; the enabled flag plays no part.
        return !StringUtil.isEmpty(gesture);
    }

    public static String getGesture() {
        return readFromFile(KEY_GESTURE_NUMBER, null);
    }

    public static void setGesture(String gesture) {
        writeToFile(KEY_GESTURE_NUMBER, gesture);
    }

    public static void clear() {
        // Removing the keys instead of writing false means isGestureEnabled returns
        // GESTURE_ENABLED_DEFAULT and getGesture returns null afterwards.
        removeFromFile(KEY_GESTURE_ENABLED);
        removeFromFile(KEY_GESTURE_NUMBER);
    }

    private static boolean readFromFile(String key, boolean def) {
        return PrefUtil.readBoolean(AppContext.instance(),
                "com.ralsavio.member.center.gesture_file", key, def);
    }

    private static String readFromFile(String key, String def) {
        return PrefUtil.readString(AppContext.instance(),
                "com.ralsavio.member.center.gesture_file", key, def);
    }

    private static void writeToFile(String key, boolean val) {
        PrefUtil.write(AppContext.instance(), "com.ralsavio.member.center.gesture_file", key, val);
    }

    private static void writeToFile(String key, String val) {
        PrefUtil.write(AppContext.instance(), "com.ralsavio.member.center.gesture_file", key, val);
    }

    private static void removeFromFile(String key) {
        PrefUtil.remove(AppContext.instance(), "com.ralsavio.member.center.gesture_file", key);
    }

}
