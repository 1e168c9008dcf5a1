// Stand-in for Umeng's update-check SDK (com.umeng.update.UmengUpdateAgent), which no registry serves.
// There is no update server here, so a check finds nothing and shows nothing.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

    public static void update(Context context) {
    }
}
