/*
 * A FrameLayout that measures itself and its children as a square whose side is the measured
 * width.
 */
package com.ralsavio.platform.widgets.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 正方形布局: 高度始终等于宽度
 */
public class SquareLayout extends FrameLayout {

    public SquareLayout(Context context) {
        super(context);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass uses the width spec for both dimensions only to learn the width.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        // The second pass fixes both sides exactly, so a width of 300 gives 300x300 whatever
        // height was offered.
        int side = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        super.onMeasure(side, side);
    }
}
