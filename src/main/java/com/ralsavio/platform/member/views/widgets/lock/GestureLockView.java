/*
 * Draws a 3x3 grid of circles and records a pattern as the finger passes over them. onTouchEvent
 * collects hit points into mGesturePoints and joins consecutive ones with lines. onDraw paints the
 * circles, those lines and a trailing line to the finger. When the finger lifts, touch is turned
 * off: a pattern of fewer than 4 points turns red, otherwise the listener gets the point numbers
 * in touch order. 1500 ms later resetSelectedPointsState clears the pattern and turns touch back
 * on. The grid is laid out on the first draw, so checkPoint expects onDraw to have run before
 * touches arrive.
 */
package com.ralsavio.platform.member.views.widgets.lock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class GestureLockView extends View {
    private boolean initialized = false;

    /**
     * Together with isGestureStarted, marks whether a finger is down mid-pattern; starting at true
     * means no gesture is in progress.
     */
    private boolean isGestureEnd = true;
    private boolean isGestureStarted = false;

    /**
     * Turned off when a gesture ends and back on by resetSelectedPointsState, so a new pattern
     * cannot begin during the 1500 ms result display.
     */
    private boolean isTouchEnabled = true;

    private float movingX;
    private float movingY;

    private Handler mHandler;


    private OnGestureDoneListener mOnGestureDoneListener;

    private List<Line> mGestureLines = new ArrayList<>();
    private List<LockPoint> mGesturePoints = new ArrayList<>();
    /**
     * Filled by initLockPoints; entries stay null until the first onDraw.
     */
    private LockPoint[][] mLockPoints = new LockPoint[3][3];

    /**
     * Reused trailing segment from the last selected point to the finger, updated in place on each
     * draw during a gesture.
     */
    private Line extraLine;

    public GestureLockView(Context context) {
        this(context, null);
    }

    public GestureLockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureLockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mHandler = new Handler();
    }

    /**
     * Scans rows top to bottom and returns the first circle whose hit test accepts the point, or
     * null when the touch falls between circles.
     */
    private LockPoint checkPoint(float x, float y) {
        for (int i = 0, rows = mLockPoints.length; i < rows; i++) {
            for (int j = 0, cols = mLockPoints[i].length; j < cols; j++) {
                if (mLockPoints[i][j].circle != null && mLockPoints[i][j].circle.isHit(x, y))
                    return mLockPoints[i][j];
            }
        }
        return null;
    }

    /**
     * Draws nothing until a point is selected, so touching empty space shows no trailing line;
     * stored lines exist only once two points are joined.
     */
    private void drawLines(Canvas canvas) {
        if (mGesturePoints.isEmpty()) {
            return;
        }

        // draw existed lines
        if (!mGestureLines.isEmpty()) {
            for (Line line : mGestureLines) {
                line.draw(canvas);
            }
        }

        // draw line between last point and moving point
        if (isGestureStarted && !isGestureEnd) {
            LockPoint lastPoint = mGesturePoints.get(mGesturePoints.size() - 1);
            if (extraLine == null) {
                extraLine = new Line(lastPoint.x, lastPoint.y, movingX, movingY);
            } else {
                extraLine.startX = lastPoint.x;
                extraLine.startY = lastPoint.y;
                extraLine.endX = movingX;
                extraLine.endY = movingY;
            }
            extraLine.draw(canvas);
        }
    }

    private void drawLockPoints(Canvas canvas) {
        for (int i = 0; i < 3; i++)
            for (int j = 0; j < 3; j++)
                mLockPoints[i][j].draw(canvas);
    }

    /**
     * Fits the grid into the largest centred square. r is a tenth of the shorter side, using
     * integer division, so 305 gives 30. a is the gap left when three diameters share that side
     * across four gaps. For 400x300, size is 300, r is 30, a is 30 and the x offset is 50, so the
     * top row centres fall at x 110, 200, 290 and y 60. Numbers run 1 to 9 row by row.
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
                mLockPoints[i][j].circle.strokeWidth = 3;
            }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Layout waits for the first draw, when getWidth and getHeight hold the view's size; it is
        // not redone if the size changes later.
        if (!initialized) {
            initLockPoints();
            initialized = true;
        }

        drawLockPoints(canvas);
        drawLines(canvas);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // While a result is on display, events go to the default View handling instead of the
        // pattern logic.
        if (!isTouchEnabled) {
            return super.onTouchEvent(event);
        }

        movingX = event.getX();
        movingY = event.getY();
        LockPoint hitPoint = null;
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                hitPoint = null;
                isGestureStarted = false;
                isGestureEnd = true;
                break;
            // A down event starts a gesture even if it misses every circle, and points touched
            // later while moving still join it.
            case MotionEvent.ACTION_DOWN:
                hitPoint = checkPoint(movingX, movingY);
                isGestureStarted = true;
                isGestureEnd = false;
                break;
            case MotionEvent.ACTION_MOVE:
                hitPoint = checkPoint(movingX, movingY);
                break;
            default:
                break;
        }

        if (isGestureStarted && !isGestureEnd) {
            // contains relies on LockPoint.equals, which compares numbers, so each circle joins
            // the pattern at most once and passing over it again adds nothing.
            if (hitPoint != null && !mGesturePoints.contains(hitPoint)) {
                // The first selected point has no predecessor, so lines start from the second
                // point.
                if (!mGesturePoints.isEmpty()) {
                    LockPoint lastPoint = mGesturePoints.get(mGesturePoints.size() - 1);
                    Line newLine = new Line(lastPoint.x, lastPoint.y, hitPoint.x, hitPoint.y);
                    mGestureLines.add(newLine);
                }

                mGesturePoints.add(hitPoint);
                // Re-marks the whole selection as pressed, not just the new point.
                setSelectedPointsState(LockPoint.STATE_PRESSED);
            }

            postInvalidate();
        }

        // Runs once per gesture, on ACTION_UP, because touch is then off until the delayed reset.
        if (isGestureEnd) {
            postInvalidate();
            isTouchEnabled = false;

            // A lift after 0 to 3 points counts as too short: those points and lines turn red and
            // the listener is not called.
            if (mGesturePoints.size() < 4) {
                setSelectedPointsState(LockPoint.STATE_ERROR);
            } else {
                // The set keeps insertion order, so a pattern 1, 5, 9 arrives as [1, 5, 9]; the
                // points are already unique, so no number is lost.
                LinkedHashSet<Integer> set = new LinkedHashSet<>();
                for (int i = 0, size = mGesturePoints.size(); i < size; i++)
                    set.add(mGesturePoints.get(i).number);

                if (mOnGestureDoneListener != null) {
                    mOnGestureDoneListener.onGestureDone(set);
                }
            }

            // The 1500 ms delay keeps the pressed or red pattern visible; the reset then runs
            // through mHandler, on the looper of the thread that built the view.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    resetSelectedPointsState();
                }
            }, 1500);
        }

        // Returning true keeps the move and up events of the gesture coming to this view after the
        // down.
        return true;
    }

    /**
     * Applies the state to every selected point; only STATE_ERROR also recolours the lines, whose
     * own default is pressed.
     */
    public void setSelectedPointsState(int state) {
        if (mGesturePoints.isEmpty())
            return;

        for (LockPoint point : mGesturePoints)
            point.changeState(state);

        if (state == LockPoint.STATE_ERROR) {
            for (Line line : mGestureLines)
                line.state = state;
        }
        postInvalidate();
    }

    public void resetSelectedPointsState() {
        // accept touches again, also after a gesture that hit no point
        isTouchEnabled = true;

        if (mGesturePoints.isEmpty())
            return;

        for (LockPoint point : mGesturePoints)
            point.changeState(LockPoint.STATE_NORMAL);

        // Clearing both lists returns the view to an empty grid, and new lines start in the
        // pressed colour.
        mGesturePoints.clear();
        mGestureLines.clear();

        postInvalidate();
    }

    static class LockPoint {
        static final int STATE_NORMAL = 0;
        static final int STATE_PRESSED = 1;
        static final int STATE_ERROR = 2;

        float x;
        float y;
        int number;
        Circle circle;

        public LockPoint(float x, float y, float r, int num) {
            this.x = x;
            this.y = y;
            number = num;

            circle = new Circle(x, y, r);
        }

        void changeState(int newState) {
            circle.state = newState;
        }

        void draw(Canvas canvas) {
            if (circle != null)
                circle.draw(canvas);
        }

        @Override
        public boolean equals(Object o) {
            // Two points are equal when they carry the same grid number, 1 to 9.
            return o == this || o instanceof LockPoint && number == ((LockPoint) o).number;
        }
    }

    static class Circle {
        static final int DEFAULT_STROKE_WIDTH = 3; // default stroke's width

        // color
        static final int COLOR_NORMAL = Color.parseColor("#489eff");
        static final int COLOR_PRESSED = Color.parseColor("#489eff");
        static final int COLOR_ERROR = Color.parseColor("#f35b42");

        float originX;
        float originY;
        float radius;
        int strokeWidth;
        int state = LockPoint.STATE_NORMAL;
        Paint mPaint;

        public Circle(float x, float y, float r) {
            originX = x;
            originY = y;
            radius = r;
            strokeWidth = DEFAULT_STROKE_WIDTH;

            initPaint();
        }

        private void initPaint() {
            mPaint = new Paint();
            mPaint.setColor(COLOR_NORMAL);
            mPaint.setAntiAlias(true);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(strokeWidth);
        }

        private void preparePaintColor() {
            switch (state) {
                case LockPoint.STATE_NORMAL:
                    mPaint.setColor(COLOR_NORMAL);
                    break;
                case LockPoint.STATE_PRESSED:
                    mPaint.setColor(COLOR_PRESSED);
                    break;
                case LockPoint.STATE_ERROR:
                    mPaint.setColor(COLOR_ERROR);
                    break;
            }
        }

        public void draw(Canvas canvas) {
            preparePaintColor();
            canvas.drawCircle(originX, originY, radius, mPaint);
            // Selected or failed circles also get a filled dot a third of the radius wide; the
            // style goes back to STROKE because the same Paint draws the next outline.
            if (state == LockPoint.STATE_PRESSED || state == LockPoint.STATE_ERROR) {
                mPaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(originX, originY, radius / 3, mPaint);
                mPaint.setStyle(Paint.Style.STROKE);
            }
        }

        /**
         * Tests a square of side 2r around the centre rather than the circle itself, so touches
         * near the square's corners, just outside the ring, still count.
         */
        public boolean isHit(float x, float y) {
            return (Math.abs(x - originX) < radius &&
                    Math.abs(y - originY) < radius);
        }
    }

    static class Line {
        static final float DEFAULT_STROKE_WIDTH = 6.0F;

        // color
        static final int COLOR_PRESSED = Color.parseColor("#489eff");
        static final int COLOR_ERROR = Color.parseColor("#f35b42");

        float startX;
        float startY;
        float endX;
        float endY;
        /**
         * Lines start pressed; only setSelectedPointsState with STATE_ERROR changes this.
         */
        int state = LockPoint.STATE_PRESSED;
        Paint mPaint;

        Line(float startX, float startY, float endX, float endY) {
            this.startX = startX;
            this.startY = startY;
            this.endX = endX;
            this.endY = endY;

            initPaint();
        }

        private void initPaint() {
            mPaint = new Paint();
            mPaint.setColor(COLOR_PRESSED);
            mPaint.setAntiAlias(true);
            mPaint.setStrokeWidth(DEFAULT_STROKE_WIDTH);
        }

        /**
         * Any state other than pressed draws in the error colour.
         */
        private void preparePaintColor() {
            if (state == LockPoint.STATE_PRESSED)
                mPaint.setColor(COLOR_PRESSED);
            else
                mPaint.setColor(COLOR_ERROR);
        }

        public void draw(Canvas canvas) {
            preparePaintColor();
            canvas.drawLine(startX, startY, endX, endY, mPaint);
        }
    }

    public void setOnGestureDoneListener(OnGestureDoneListener listener) {
        mOnGestureDoneListener = listener;
    }

    public interface OnGestureDoneListener {
        void onGestureDone(LinkedHashSet<Integer> selectedNumbers);
    }
}
