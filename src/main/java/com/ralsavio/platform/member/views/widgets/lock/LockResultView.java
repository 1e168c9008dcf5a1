/*
 * Draws a read-only 3x3 grid that shows a given set of point numbers as filled circles and the
 * rest as thin outlines. setHighlightPoints replaces the marked set and requests a redraw. onDraw
 * lays out the grid on the first draw after each size change, then each point picks its look from
 * the current set. Numbers follow the same 1 to 9 row-by-row order as GestureLockView, so the set
 * its listener receives can be passed in directly.
 */
package com.ralsavio.platform.member.views.widgets.lock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

public class LockResultView extends View {

    private boolean initialized = false;

    /**
     * 存储手势点
     */
    private LockPoint[][] mLockPoints = new LockPoint[3][3];

    /**
     * 手势使用的点
     */
    private Set<Integer> highlightPoints;

    public LockResultView(Context context) {
        this(context, null);
    }

    public LockResultView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LockResultView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        highlightPoints = new HashSet<>();
    }

    /**
     * A new size moves and scales the circles, so they are computed again on the next draw.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        initialized = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!initialized) {
            initLockPoints();
            initialized = true;
        }

        drawLockPoints(canvas);
    }

    /**
     * Same geometry as GestureLockView, computed on the first draw at each size. With 300x300, r is
     * 30 and a is 30, so the first centre sits at 60.
     */
    private void initLockPoints() {
        final int width = getWidth();
        final int height = getHeight();
        int size = width > height ? height : width;
        float r = size / 10;// circle radius
        float a = (size - 3 * 2 * r) / (4.0f); // pitch
        for (int i = 0; i < 3; i++)
            for (int j = 0; j < 3; j++) {
                float x = (width - size) / 2 + (j + 1) * a + (j * 2 + 1) * r;
                float y = (height - size) / 2 + (i + 1) * a + (i * 2 + 1) * r;
                mLockPoints[i][j] = new LockPoint(x, y, r, i * 3 + j + 1);
                // Outlines here are 1 pixel wide; preparePaint reads strokeWidth on every draw, so
                // this setting takes effect.
                mLockPoints[i][j].circle.strokeWidth = 1;
            }
    }

    private void drawLockPoints(Canvas canvas) {
        for (int i = 0; i < 3; i++)
            for (int j = 0; j < 3; j++)
                mLockPoints[i][j].draw(canvas);
    }

    /**
     * Copies the numbers into the view's own set, so later changes to the caller's set are not
     * drawn; null clears all highlights. Numbers outside 1 to 9 match no point and have no effect.
     */
    public void setHighlightPoints(Set<Integer> points) {
        highlightPoints.clear();
        if (points != null)
            highlightPoints.addAll(points);
        postInvalidate();
    }

    /**
     * An inner, non-static class so draw can read the enclosing view's highlightPoints.
     */
    class LockPoint {

        float x;
        float y;
        int number;

        Circle circle;

        public LockPoint(float x, float y, float r, int number) {
            this.x = x;
            this.y = y;
            this.number = number;

            circle = new Circle(x, y, r);
        }


        void draw(Canvas canvas) {
            if (circle != null) {
                // The look is chosen again on every draw, so a point goes back to an outline as
                // soon as its number leaves the set.
                if (highlightPoints.contains(number))
                    circle.type = Circle.TYPE_FILLED;
                else circle.type = Circle.TYPE_STROKE;
                circle.draw(canvas);
            }
        }

        @Override
        public boolean equals(Object o) {
            return o == this || o instanceof LockPoint && number == ((LockPoint) o).number;
        }
    }

    static class Circle {
        static final int DEFAULT_STROKE_WIDTH = 1; // default stroke's width

        static final int TYPE_STROKE = 0x01;
        static final int TYPE_FILLED = 0x02;

        static final int COLOR_STROKE = Color.parseColor("#489eff");
        static final int COLOR_FILLED = Color.parseColor("#489eff");

        float originX;
        float originY;
        float radius;
        int strokeWidth;
        int type = TYPE_STROKE;
        Paint mPaint;

        public Circle(float x, float y, float r) {
            originX = x;
            originY = y;
            radius = r;
            strokeWidth = DEFAULT_STROKE_WIDTH;

            mPaint = new Paint();
            mPaint.setAntiAlias(true);
        }

        /**
         * Style and colour are set on each call because a circle can switch between outline and
         * fill from one draw to the next; the stroke width is applied only for outlines.
         */
        private void preparePaint() {
            switch (type) {
                case TYPE_STROKE:
                    mPaint.setStyle(Paint.Style.STROKE);
                    mPaint.setColor(COLOR_STROKE);
                    mPaint.setStrokeWidth(strokeWidth);
                    break;
                case TYPE_FILLED:
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setColor(COLOR_FILLED);
                    break;
            }
        }

        public void draw(Canvas canvas) {
            preparePaint();
            float r = radius;
            // A filled circle is drawn with radius r + 1, so at r 30 it reaches 31 pixels from the
            // centre, one pixel past the outline's radius.
            if (type == TYPE_FILLED)
                r += 1;
            canvas.drawCircle(originX, originY, r, mPaint);
        }
    }
}
