/*
 * A Scroller that multiplies each startScroll duration by a settable factor, defaulting to 1; for
 * example, factor 2.5 turns 250 ms into 625 ms, truncated to an int.
 */
package com.ralsavio.platform.widgets.loopslider;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 可按倍数调整滚动时长的Scroller
 */
public class CustomDurationScroller extends Scroller {
    private double mScrollFactor = 1;

    public CustomDurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    /**
     * 设置滚动时长的倍数, 大于1变慢, 小于1变快
     */
    public void setScrollDurationFactor(double scrollFactor) {
        mScrollFactor = scrollFactor;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, (int) (duration * mScrollFactor));
    }
}
