// Stand-in for Getui's push SDK (com.igexin.sdk.PushManager), which no registry serves.
// It receives no push messages; it only keeps the on/off state it is given, in SharedPreferences,
// so the state stays after the app is reopened. Push counts as on until it is turned off.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final String PREF_NAME = "igexin_push";
    private static final String KEY_TURNED_ON = "push_turned_on";
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public boolean isPushTurnedOn(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean(KEY_TURNED_ON, true);
    }

    public void turnOnPush(Context context) {
        setTurnedOn(context, true);
    }

    public void turnOffPush(Context context) {
        setTurnedOn(context, false);
    }

    private void setTurnedOn(Context context, boolean on) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_TURNED_ON, on).apply();
    }
}
