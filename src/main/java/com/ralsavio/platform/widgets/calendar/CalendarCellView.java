/*
 * A single day of the calendar, showing its day-of-month number; setState colors the text and
 * chooses whether onDraw puts a ring or a filled circle behind it. A null date makes a blank
 * filler cell with no text.
 */
package com.ralsavio.platform.widgets.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

/**
 * 日历中的一天: 高亮的日期画圆圈, 选中的日期画实心圆, 不可选的日期显示为灰色。date为null时是空白格。
 */
public class CalendarCellView extends TextView {
    private static final int COLOR_HIGHLIGHT = 0xFFFF7F00;
    private static final int COLOR_NORMAL = 0xFF333333;
    private static final int COLOR_DISABLED = 0xFFBBBBBB;

    private final Date mDate;
    private boolean mHighlighted;
    private boolean mSelected;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CalendarCellView(Context context, Date date) {
        super(context);
        mDate = date;
        setGravity(Gravity.CENTER);
        setTextSize(14);
        if (date != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
        }
        mPaint.setColor(COLOR_HIGHLIGHT);
        // One dp of stroke, which onDraw also uses to inset the circle so the ring is not clipped.
        mPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public Date getDate() {
        return mDate;
    }

    /**
     * Text color precedence is selected, then highlighted, then selectable versus disabled, so a
     * selected unselectable day is still drawn white on a filled circle.
     */
    public void setState(boolean selectable, boolean highlighted, boolean selected) {
        mHighlighted = highlighted;
        mSelected = selected;
        if (selected) {
            setTextColor(Color.WHITE);
        } else if (highlighted) {
            setTextColor(COLOR_HIGHLIGHT);
        } else {
            setTextColor(selectable ? COLOR_NORMAL : COLOR_DISABLED);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mSelected || mHighlighted) {
            mPaint.setStyle(mSelected ? Paint.Style.FILL : Paint.Style.STROKE);
            // Example: a 40x48 px cell at density 2 has a stroke of 2, so the radius is 40/2 - 4 =
            // 16.
            float radius = Math.min(getWidth(), getHeight()) / 2f - 2 * mPaint.getStrokeWidth();
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mPaint);
        }
        // The circle is drawn before the TextView's own drawing, so the number sits on top of it.
        super.onDraw(canvas);
    }
}
