/*
 * Builds the calendar as nested LinearLayouts: init walks one day at a time, adding a title and
 * weekday row at each new month, starting a new row at each Sunday, and adding one clickable cell
 * per day. Day cells are also kept in mCells, and refreshCells pushes the selectable, highlighted
 * and selected state into each one after init, highlighting and clicks. Highlights are stored as
 * midnight millis, so they match cell dates produced by startOfDay.
 */
package com.ralsavio.platform.widgets.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 日历: 按月显示 init 给出的日期 [minDate, maxDate) (每月有标题和星期行), 标记高亮的日期,
 * 点击可选的日期(见 {@link DateSelectableFilter})时选中并通知 {@link OnDateSelectedListener}。
 * 每天以当天0点的Date表示。
 */
public class CalendarPickerView extends LinearLayout implements View.OnClickListener {
    private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};

    /**
     * Holds only real day cells, not blank fillers, because refreshCells calls getTime on each
     * cell's date.
     */
    private final List<CalendarCellView> mCells = new ArrayList<>();
    /**
     * Midnight millis in the default time zone, compared directly with each cell's date.
     */
    private final Set<Long> mHighlightedDays = new HashSet<>();
    /**
     * The single selected cell, compared by identity; init resets it to null.
     */
    private CalendarCellView mSelectedCell;
    private OnDateSelectedListener mDateSelectedListener;
    private DateSelectableFilter mDateSelectableFilter;

    public interface OnDateSelectedListener {
        void onDateSelected(Date date);

        void onDateUnselected(Date date);
    }

    public interface DateSelectableFilter {
        boolean isDateSelectable(Date date);
    }

    /**
     * Returned by init so highlights can be added after the cells exist; each call adds to the
     * same outer set rather than replacing it.
     */
    public class FluentInitializer {
        public FluentInitializer withHighlightedDates(Collection<Date> dates) {
            for (Date date : dates) {
                // Normalized to midnight so a date carrying a time of day still matches its cell.
                mHighlightedDays.add(startOfDay(date).getTimeInMillis());
            }
            // Highlights show at once, without waiting for another click.
            refreshCells();
            return this;
        }
    }

    public CalendarPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        mDateSelectedListener = listener;
    }

    public void setDateSelectableFilter(DateSelectableFilter filter) {
        mDateSelectableFilter = filter;
    }

    /**
     * 重新生成日历, 清除之前的高亮和选中
     */
    public FluentInitializer init(Date minDate, Date maxDate) {
        // Everything built by an earlier init is discarded, including highlights and the
        // selection.
        removeAllViews();
        mCells.clear();
        mHighlightedDays.clear();
        mSelectedCell = null;
        Calendar day = startOfDay(minDate);
        Calendar end = startOfDay(maxDate);
        LinearLayout week = null;
        // Starts at -1, which matches no month, so the first day always opens a month header.
        int month = -1;
        // maxDate is exclusive: minDate on the 30th and maxDate on the 2nd of the next month give
        // cells for the 30th, the 31st and the 1st; equal days give no cells.
        while (day.before(end)) {
            if (day.get(Calendar.MONTH) != month) {
                month = day.get(Calendar.MONTH);
                addMonthHeader(day.getTime());
                week = addRow();
                // 月初之前的空白格
                for (int i = Calendar.SUNDAY; i < day.get(Calendar.DAY_OF_WEEK); i++) {
                    // DAY_OF_WEEK runs from SUNDAY=1 to SATURDAY=7, so a month starting on a
                    // Wednesday (4) gets three blank cells first.
                    week.addView(new CalendarCellView(getContext(), null), cellParams());
                }
            } else if (day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                // Rows start on Sunday, matching the order of WEEK_DAYS.
                week = addRow();
            }
            CalendarCellView cell = new CalendarCellView(getContext(), day.getTime());
            cell.setOnClickListener(this);
            week.addView(cell, cellParams());
            mCells.add(cell);
            // Adding one DATE keeps the time at midnight, so each cell's date stays the start of
            // its day.
            day.add(Calendar.DATE, 1);
        }
        refreshCells();
        // The returned initializer writes into this view's mHighlightedDays.
        return new FluentInitializer();
    }

    @Override
    public void onClick(View v) {
        CalendarCellView cell = (CalendarCellView) v;
        Date date = cell.getDate();
        // Clicks on unselectable dates are ignored; clicking the already selected cell again
        // reports onDateSelected without an unselect.
        if (!isSelectable(date)) {
            return;
        }
        CalendarCellView old = mSelectedCell;
        mSelectedCell = cell;
        // Cells are refreshed before the listener is called, so the listener sees the new
        // selection already drawn.
        refreshCells();
        if (mDateSelectedListener != null) {
            if (old != null && old != cell) {
                mDateSelectedListener.onDateUnselected(old.getDate());
            }
            mDateSelectedListener.onDateSelected(date);
        }
    }

    private boolean isSelectable(Date date) {
        // With no filter set, every date is selectable.
        return mDateSelectableFilter == null || mDateSelectableFilter.isDateSelectable(date);
    }

    private void refreshCells() {
        for (CalendarCellView cell : mCells) {
            Date date = cell.getDate();
            cell.setState(isSelectable(date), mHighlightedDays.contains(date.getTime()), cell == mSelectedCell);
        }
    }

    private void addMonthHeader(Date month) {
        TextView title = new TextView(getContext());
        title.setGravity(Gravity.CENTER);
        title.setTextSize(16);
        title.setText(new SimpleDateFormat("yyyy年M月").format(month));
        int padding = dp(8);
        title.setPadding(0, padding, 0, padding);
        addView(title);
        LinearLayout weekDays = addRow();
        for (String name : WEEK_DAYS) {
            TextView tv = new TextView(getContext());
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(12);
            tv.setTextColor(0xFF999999);
            tv.setText(name);
            weekDays.addView(tv, new LayoutParams(0, dp(24), 1));
        }
    }

    private LinearLayout addRow() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        // 不足7天的行也按7格排
        row.setWeightSum(WEEK_DAYS.length);
        addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    private LayoutParams cellParams() {
        // Width 0 with weight 1 of the row's weight sum of 7 gives each cell a seventh of the row,
        // 40dp high.
        return new LayoutParams(0, dp(40), 1);
    }

    private int dp(int value) {
        // Truncates toward zero: 3dp at density 1.5 gives 4 px, not 5.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    private static Calendar startOfDay(Date date) {
        // Uses the default time zone and locale, the same as every other Calendar in this view.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
}
