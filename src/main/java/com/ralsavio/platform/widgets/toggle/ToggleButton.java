/*
 * Draws an on/off switch as a rounded bar with a white spot. It flips its state on every click it
 * receives through its own click listener, then tells OnToggleChanged the new state.
 */
package com.ralsavio.platform.widgets.toggle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关按钮: 点击切换开/关并通知 {@link OnToggleChanged}; setToggleOn/Off 只改变显示, 不通知。
 */
public class ToggleButton extends View implements View.OnClickListener {
    /**
     * Opaque ARGB colours for the on bar, the off bar and the spot.
     */
    private static final int COLOR_ON = 0xFF4CD964;
    private static final int COLOR_OFF = 0xFFDADBDA;
    private static final int COLOR_SPOT = 0xFFFFFFFF;

    private boolean mToggleOn = false;
    private OnToggleChanged mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The view is its own click listener; a later setOnClickListener call replaces it, and
        // clicks then stop toggling.
        setOnClickListener(this);
    }

    public interface OnToggleChanged {
        void onToggle(boolean on);
    }

    public void setOnToggleChanged(OnToggleChanged onToggleChanged) {
        mListener = onToggleChanged;
    }

    public void setToggleOn() {
        mToggleOn = true;
        invalidate();
    }

    public void setToggleOff() {
        mToggleOn = false;
        invalidate();
    }

    @Override
    public void onClick(View v) {
        mToggleOn = !mToggleOn;
        invalidate();
        if (mListener != null) {
            mListener.onToggle(mToggleOn);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 50 by 30 dp unless the parent fixes or caps the size; e.g. at density 2 that is
        // 100 by 60 px.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        // A radius of half the height makes both ends semicircles; e.g. at 60 px high, border is 4
        // and the spot's radius is 30 - 4 = 26.
        float radius = h / 2;
        float border = h / 15;
        mPaint.setColor(mToggleOn ? COLOR_ON : COLOR_OFF);
        mRect.set(0, 0, w, h);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        // 圆点在开时靠右, 关时靠左
        mPaint.setColor(COLOR_SPOT);
        float cx = mToggleOn ? w - radius : radius;
        canvas.drawCircle(cx, radius, radius - border, mPaint);
    }
}
