/*
 * Draws a 270-degree progress arc with its gap at the bottom. A grey track is drawn first, then an
 * orange fill sweeping clockwise in proportion to progress. A small triangle inside the arc points
 * at the end of the fill, and a centred text sits in the middle. The setters clamp or null-guard
 * their values and call invalidate, so onDraw always works from the current state.
 */
package com.ralsavio.platform.member.views.components.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An open arc of 270 degrees, gap at the bottom, filled clockwise by the progress (0 to 100), a
 * triangle marking the end of the fill and a text (the yield) in the middle.
 */
public class ArcProgressWithTriangle extends View {

    /**
     * Canvas angles run clockwise from the positive x axis: 135 is lower left and 135 + 270 = 405
     * is lower right, which leaves a 90-degree gap at the bottom.
     */
    private static final float START_ANGLE = 135f;
    private static final float ARC_ANGLE = 270f;

    private static final int COLOR_UNFINISHED = Color.parseColor("#E5E5E5");
    private static final int COLOR_FINISHED = Color.parseColor("#FF6A3C");

    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();
    private final Path mTriangle = new Path();
    private final float mStrokeWidth;

    private int mProgress;
    private String mInnerText = "";

    public ArcProgressWithTriangle(Context context) {
        this(context, null);
    }

    public ArcProgressWithTriangle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcProgressWithTriangle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // A 6dp stroke in pixels; it sets the arc width and also sizes the triangle.
        mStrokeWidth = 6 * getResources().getDisplayMetrics().density;
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(mStrokeWidth);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mTextPaint.setColor(COLOR_FINISHED);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public float getStartAngle() {
        return START_ANGLE;
    }

    /**
     * Returns 405, past 360; Canvas treats it as the same direction as 45.
     */
    public float getEndAngle() {
        return START_ANGLE + ARC_ANGLE;
    }

    public void setInnerText(String text) {
        // Null becomes an empty string, so drawText never receives null.
        mInnerText = text == null ? "" : text;
        invalidate();
    }

    /**
     * @param progress 0 to 100; values outside are clamped
     */
    public void setProgress(int progress) {
        // Clamping keeps the fill within the arc: 150 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Side of the largest square inside the padding; the centre below is the middle of the
        // padded area.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // The triangle sits inside the arc, so the arc keeps room for it.
        float radius = size / 2f - mStrokeWidth;
        // A view no larger than twice the stroke would give an empty or inverted rect, so nothing
        // is drawn.
        if (radius <= 0) {
            return;
        }
        mArcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);

        // The track goes first so the orange fill paints over it.
        mArcPaint.setColor(COLOR_UNFINISHED);
        canvas.drawArc(mArcRect, START_ANGLE, ARC_ANGLE, false, mArcPaint);
        // For example, progress 40 gives a sweep of 108 degrees, ending at 243.
        float sweep = ARC_ANGLE * mProgress / 100f;
        if (sweep > 0) {
            mArcPaint.setColor(COLOR_FINISHED);
            canvas.drawArc(mArcRect, START_ANGLE, sweep, false, mArcPaint);
        }

        // triangle just inside the arc, pointing at the end of the fill
        double angle = Math.toRadians(START_ANGLE + sweep);
        // The tip sits one stroke width inside the arc's centre line and the base 1.5 stroke
        // widths further in, so the triangle points outward at the arc.
        float tip = radius - mStrokeWidth;
        float base = tip - mStrokeWidth * 1.5f;
        // Half the angle the base spans from the centre, giving a base about two strokes wide. For
        // example, stroke 12 and base 60 give atan(0.2), about 0.197 rad.
        double half = Math.atan2(mStrokeWidth, base);
        mTriangle.reset();
        mTriangle.moveTo(cx + (float) (tip * Math.cos(angle)), cy + (float) (tip * Math.sin(angle)));
        mTriangle.lineTo(cx + (float) (base * Math.cos(angle - half)), cy + (float) (base * Math.sin(angle - half)));
        mTriangle.lineTo(cx + (float) (base * Math.cos(angle + half)), cy + (float) (base * Math.sin(angle + half)));
        mTriangle.close();
        // The triangle shares the text paint, so it takes the same orange colour.
        mTextPaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(mTriangle, mTextPaint);

        // Text size follows the radius: radius 90 px gives 30 px text.
        mTextPaint.setTextSize(radius / 3f);
        // Shifting by half of ascent plus descent centres the glyphs vertically on cy.
        float baseline = cy - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
        canvas.drawText(mInnerText, cx, baseline, mTextPaint);
    }
}
