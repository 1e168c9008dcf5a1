/*
 * Draws a row of dots, one per page in the attached ViewPager's adapter, filling the current
 * page's dot opaque white and the others half-transparent white. It tracks the current item
 * through page-selection callbacks, sizes itself to the dots plus padding, and draws them
 * centered. setViewPager must be called first, since setCurrentItem uses the pager directly.
 */
package com.ralsavio.platform.widgets.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆点页面指示器: 每页一个圆点, 当前页的圆点高亮
 */
public class CircleIndicator extends View implements PagerIndicator {
    private static final int COLOR_SELECTED = 0xFFFFFFFF;
    private static final int COLOR_NORMAL = 0x80FFFFFF;

    private ViewPager mViewPager;
    private int mCurrentItem;
    private final float mRadius;
    private final float mGap;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = getResources().getDisplayMetrics().density;
        // A 3dp radius and an 8dp gap between dots, in pixels.
        mRadius = 3 * density;
        mGap = 8 * density;
    }

    /**
     * 圆点个数, 默认等于页数
     */
    public int getIndicatorCount() {
        PagerAdapter adapter = mViewPager == null ? null : mViewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    public void setViewPager(ViewPager pager) {
        mViewPager = pager;
        // Registers this view so that onPageSelected keeps mCurrentItem in step with swipes.
        pager.addOnPageChangeListener(this);
        // Reads the pager's current page and remeasures for the adapter's count.
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        if (mViewPager != null) {
            mCurrentItem = mViewPager.getCurrentItem();
        }
        // A layout request is needed because the page count sets the measured width.
        requestLayout();
        invalidate();
    }

    @Override
    public void setCurrentItem(int item) {
        mViewPager.setCurrentItem(item);
        // Updated here as well, so the dot changes without waiting for onPageSelected.
        mCurrentItem = item;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentItem = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getIndicatorCount();
        // Example: 4 pages at density 2 have radius 6 and gap 16, so the width is 4*12 + 3*16 = 96
        // plus padding; no pages gives only the padding.
        int width = (int) (count * 2 * mRadius + Math.max(0, count - 1) * mGap) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * mRadius) + getPaddingTop() + getPaddingBottom();
        // resolveSize keeps the wanted size within the parent's AT_MOST or EXACTLY limit.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getIndicatorCount();
        // 圆点整体在View中居中
        float total = count * 2 * mRadius + Math.max(0, count - 1) * mGap;
        // x starts at the center of the first dot: a width of 200 with dots totalling 96 gives
        // (200-96)/2 + 6 = 58.
        float x = (getWidth() - total) / 2 + mRadius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            // Compared by page index, so a current item outside the adapter's range leaves every
            // dot dim.
            mPaint.setColor(i == mCurrentItem ? COLOR_SELECTED : COLOR_NORMAL);
            canvas.drawCircle(x, y, mRadius, mPaint);
            x += 2 * mRadius + mGap;
        }
    }
}
