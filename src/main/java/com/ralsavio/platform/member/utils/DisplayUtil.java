package com.ralsavio.platform.member.utils;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

import com.ralsavio.platform.member.AppContext;

/**
 * Unit conversions and screen sizes, in pixels; results are rounded to the nearest pixel.
 */
public class DisplayUtil {

    public static int dip2px(Context context, int dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(float dip) {
        return (int) (dip * metrics().density + 0.5f);
    }

    public static int sp2px(Context context, int sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int getDisplayPixelHeight() {
        return metrics().heightPixels;
    }

    public static Point getDisplayPixelSize() {
        return new Point(metrics().widthPixels, metrics().heightPixels);
    }

    /**
     * The height of the system status bar, or 0 when the system does not say.
     */
    public static int getStatusBarHeight() {
        int id = AppContext.resources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? AppContext.resources().getDimensionPixelSize(id) : 0;
    }

    private static DisplayMetrics metrics() {
        return AppContext.resources().getDisplayMetrics();
    }
}
