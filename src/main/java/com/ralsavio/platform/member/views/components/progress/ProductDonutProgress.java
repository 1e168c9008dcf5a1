/*
 * Draws a full grey ring and, over it, an orange arc sweeping clockwise from the top in proportion
 * to progress, with the percentage as centred text. setProgress clamps the value and invalidates,
 * so the next onDraw reflects it.
 */
package com.ralsavio.platform.member.views.components.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Donut ring of a product's investment progress (0 to 100), filled clockwise from the top, with
 * the percentage in the middle.
 */
public class ProductDonutProgress extends View {

    private static final int COLOR_UNFINISHED = Color.parseColor("#E5E5E5");
    private static final int COLOR_FINISHED = Color.parseColor("#FF6A3C");

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRingRect = new RectF();
    private final float mStrokeWidth;

    private int mProgress;

    public ProductDonutProgress(Context context) {
        this(context, null);
    }

    public ProductDonutProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProductDonutProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // An 8dp stroke converted to pixels.
        mStrokeWidth = 8 * getResources().getDisplayMetrics().density;
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(mStrokeWidth);
        mTextPaint.setColor(COLOR_FINISHED);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * @param progress 0 to 100; values outside are clamped
     */
    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // A stroke is centred on its path, so taking off half of it keeps the ring inside the
        // view. A 200x160 px view at density 2 gives 80 - 8 = 72.
        float radius = Math.min(cx, cy) - mStrokeWidth / 2f;
        // When the view is smaller than the stroke, there is nothing to draw.
        if (radius <= 0) {
            return;
        }
        mRingRect.set(cx - radius, cy - radius, cx + radius, cy + radius);

        mRingPaint.setColor(COLOR_UNFINISHED);
        canvas.drawArc(mRingRect, 0, 360, false, mRingPaint);
        mRingPaint.setColor(COLOR_FINISHED);
        // -90 starts the sweep at the top; progress 25 sweeps 90 degrees, to the right-hand side.
        canvas.drawArc(mRingRect, -90, 360f * mProgress / 100f, false, mRingPaint);

        mTextPaint.setTextSize(radius / 2.5f);
        // Centres the glyphs vertically on cy; a radius of 72 gives 28.8 px text.
        float baseline = cy - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
        canvas.drawText(mProgress + "%", cx, baseline, mTextPaint);
    }
}
