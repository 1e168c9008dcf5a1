/*
 * Callback that lets callers adjust a calendar cell view for a given date.
 */
package com.ralsavio.platform.widgets.calendar;

import java.util.Date;

/**
 * 多日期选择日历
 */
public interface CalendarCellDecorator {
    void decorate(CalendarCellView cellView, Date date);
}
