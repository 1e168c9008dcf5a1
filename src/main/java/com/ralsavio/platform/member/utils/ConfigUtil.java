/*
 * Stores push-notification settings, an on/off switch and the last known client id, in one
 * preferences file through PrefUtil with a Context supplied by the caller. The switch reads as on
 * until turnOffPush has written false.
 */
package com.ralsavio.platform.member.utils;

import android.content.Context;

/**
 * 配置工具类
 *
 */
public class ConfigUtil {

    private static final String PREF_PUSH_CONFIG = "pref_config_push";
    private static final String KEY_PUSH_SWITCHER = "push_switcher";
    private static final String KEY_PUSH_CLIENTID = "push_clientid";

    public static void turnOnPush(Context context) {
        PrefUtil.write(context, PREF_PUSH_CONFIG, KEY_PUSH_SWITCHER, true);
    }

    public static void turnOffPush(Context context) {
        PrefUtil.write(context, PREF_PUSH_CONFIG, KEY_PUSH_SWITCHER, false);
    }

    public static boolean isPushOn(Context context) {
        return PrefUtil.readBoolean(context, PREF_PUSH_CONFIG, KEY_PUSH_SWITCHER, true);
    }

    public static boolean isPushClientIdChanged(Context context,
                                                String newClientId) {
        String oldClientId = getPushClientId(context);
        // A missing stored id counts as changed, and otherwise equals decides. For example, a
        // stored "a" with a new value of null gives true, and equal strings give false.
        return oldClientId == null ? true : !oldClientId.equals(newClientId);
    }

    public static void setPushClientId(Context context, String clientId) {
        PrefUtil.write(context, PREF_PUSH_CONFIG, KEY_PUSH_CLIENTID, clientId);
    }

    public static String getPushClientId(Context context) {
        return PrefUtil.readString(context, PREF_PUSH_CONFIG, KEY_PUSH_CLIENTID, null);
    }

}
