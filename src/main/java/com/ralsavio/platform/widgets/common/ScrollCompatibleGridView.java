/*
 * A GridView meant to sit inside a scrolling parent: it measures itself tall enough for all its
 * rows instead of a scrollable window.
 */
package com.ralsavio.platform.widgets.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 可放在ScrollView中的GridView: 按全部行的高度测量, 自身不再滚动
 */
public class ScrollCompatibleGridView extends GridView {

    public ScrollCompatibleGridView(Context context) {
        super(context);
    }

    public ScrollCompatibleGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollCompatibleGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge size lets GridView measure every row; the size is shifted right by
        // two because the top two bits of a MeasureSpec hold the mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
