/*
 * Turns dates into display strings for the Chinese locale, using fixed patterns for absolute dates
 * and relative wording for past moments. friendlyTime picks its output from the gap between now
 * and the target: JUST_NOW, minutes with MIN, TODAY, YESTERDAY or THE_DAY_BEFORE_YESTERDAY with
 * HH:mm, month-day with time, or the full year date. Future targets always get the year pattern.
 * The five formatters are built once in the static block and shared by every call, and the public
 * formatters return DEFAULT_TIME_STR for null input.
 */
package com.ralsavio.platform.member.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class TimeUtil {

    private static final String DATE_FORMAT = "M月d日 HH:mm";
    private static final String YEAR_FORMAT = "yyyy年M月d日";
    private static final String GENERAL_DATE_FORMAT = "yyyy-MM-dd";
    private static final String TIME_FORMAT = "HH:mm";
    private static final String JUST_NOW = "刚刚";
    private static final String GENERAL_DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private static final String MIN = "分钟前";
    private static final String HOUR = "小时前";
    private static final String DAY = "天前";
    private static final String MONTH = "月前";
    private static final String YEAR = "年前";

    private static final String TODAY = "今天";
    private static final String YESTERDAY = "昨天";
    private static final String THE_DAY_BEFORE_YESTERDAY = "前天";

    private static final String DEFAULT_TIME_STR = "一一";

    private static SimpleDateFormat timeFormat = null;
    private static SimpleDateFormat dateFormat = null;
    private static SimpleDateFormat yearFormat = null;
    private static SimpleDateFormat generalDateFormat = null;
    private static SimpleDateFormat generalDatetimeFormat = null;

    private static final int MILL_MIN = 1000 * 60;
    private static final int MILL_HOUR = MILL_MIN * 60;
    private static final int MILL_DAY = MILL_HOUR * 24;

    static {
        // Locale.CHINA is fixed, so the output does not follow the device locale.
        timeFormat = new SimpleDateFormat(TIME_FORMAT, Locale.CHINA);
        dateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.CHINA);
        yearFormat = new SimpleDateFormat(YEAR_FORMAT, Locale.CHINA);
        generalDateFormat = new SimpleDateFormat(GENERAL_DATE_FORMAT, Locale.CHINA);
        generalDatetimeFormat = new SimpleDateFormat(GENERAL_DATETIME_FORMAT, Locale.CHINA);
    }

    public static String formatYear(Date date) {
        if (date == null) return DEFAULT_TIME_STR;
        return yearFormat.format(date);
    }

    public static String formatGeneralData(Date date) {
        if (date == null) return DEFAULT_TIME_STR;
        return generalDateFormat.format(date);
    }

    public static String formatGeneralDatatime(Date date) {
        if (date == null) return DEFAULT_TIME_STR;
        return generalDatetimeFormat.format(date);
    }

    public static int monthsBetween(Calendar c1, Calendar c2) {
        // MONTH is zero-based, and only the two MONTH fields and which year is later enter the
        // result. For example, c1 in March 2021 (2) and c2 in November 2020 (10) give 12 - 10 + 2
        // = 4. Swapping the arguments gives the same value.
        int yearFirst = c1.get(Calendar.YEAR);
        int yearSecond = c2.get(Calendar.YEAR);

        if (yearFirst == yearSecond) {
            return Math.abs(c1.get(Calendar.MONTH) - c2.get(Calendar.MONTH));
        } else if (yearFirst > yearSecond) {
            return (12 - c2.get(Calendar.MONTH)) + c1.get(Calendar.MONTH);
        } else {
            return (12 - c1.get(Calendar.MONTH)) + c2.get(Calendar.MONTH);
        }
    }

    public static String friendlyTime(Calendar target) {
        if (target == null) return DEFAULT_TIME_STR;
        return friendlyTime(target.getTimeInMillis());
    }

    public static String friendlyTime(Date target) {
        if (target == null) return DEFAULT_TIME_STR;
        return friendlyTime(target.getTime());
    }

    private static String friendlyTime(long target) {
        String s;
        long now = System.currentTimeMillis();

        Calendar targetCalendar = Calendar.getInstance();
        targetCalendar.setTimeInMillis(target);

        // A future target skips the relative wording entirely.
        if (target > now) {
            s = yearFormat.format(targetCalendar.getTime());
        } else {
            Calendar nowCalendar = Calendar.getInstance();
            // Each later tier divides the truncated value from the tier before. For example, 7,250
            // s gives 120 minutes and then 2 hours.
            long calSeconds = (now - target) / 1000;

            if (calSeconds < 60) {
                s = JUST_NOW;
            } else {
                long calMinutes = calSeconds / 60;

                if (calMinutes < 60) {
                    s = calMinutes + MIN;
                } else {
                    long calHours = calMinutes / 60;

                    // A gap under 24 hours that falls on a different DAY_OF_YEAR drops to the day
                    // tier with calDay 0. For example, now at 01:00 and a target at 23:30 the
                    // previous day are 90 minutes apart, which gives YESTERDAY plus " 23:30".
                    if (calHours < 24 && isSameDay(nowCalendar, targetCalendar)) {
                        String result = timeFormat.format(targetCalendar.getTime());
                        s = TODAY + " " + result;
                    } else {
                        long calDay = calHours / 24;

                        // Under 31 days, a target that is neither yesterday nor the day before
                        // gets dateFormat, with no year, even when it falls in the previous year.
                        if (calDay <  31) {
                            if (isYesterday(nowCalendar, targetCalendar)) {
                                String result = timeFormat.format(targetCalendar.getTime());
                                s = YESTERDAY + " " + result;
                            } else if (isTheDayBeforeYesterday(nowCalendar, targetCalendar)) {
                                String result = timeFormat.format(targetCalendar.getTime());
                                s = THE_DAY_BEFORE_YESTERDAY + " " + result;
                            } else {
                                s = dateFormat.format(targetCalendar.getTime());
                            }
                        } else {
                            // A month is approximated as 31 days. For example, 100 days gives
                            // calMonth 3, and the result is month-day only if the target is in the
                            // same calendar year.
                            long calMonth = calDay / 31;

                            if (calMonth < 12 && isSameYear(nowCalendar, targetCalendar)) {
                                s = dateFormat.format(targetCalendar.getTime());
                            } else {
                                s = yearFormat.format(targetCalendar.getTime());
                            }
                        }
                    }
                }
            }
        }
        return s;
    }

    /**
     * 是否同属上半天或下半天，12点同时算作两者。
     */
    private static boolean isSameHalfDay(Calendar now, Calendar msg) {
        int nowHour = now.get(Calendar.HOUR_OF_DAY);
        int msgHour = msg.get(Calendar.HOUR_OF_DAY);

        return (nowHour <= 12 && msgHour <= 12) || (nowHour >= 12 && msgHour >= 12);
    }

    private static boolean isSameDay(Calendar day1, Calendar day2) {
        int d1 = day1.get(Calendar.DAY_OF_YEAR);
        int d2 = day2.get(Calendar.DAY_OF_YEAR);

        return d1 == d2;
    }

    private static boolean isSameYear(Calendar day1, Calendar day2) {
        int year1 = day1.get(Calendar.YEAR);
        int year2 = day2.get(Calendar.YEAR);

        return year1 == year2;
    }

    /**
     * Compares DAY_OF_YEAR, counted on across the turn of the year: 120 and 119 give true, and so do
     * 1 January and 31 December. In friendlyTime, the caller has already bounded the gap to under 31 days.
     */
    private static boolean isYesterday(Calendar now, Calendar yesterday) {
        int d1 = now.get(Calendar.DAY_OF_YEAR);
        int d2 = yesterday.get(Calendar.DAY_OF_YEAR);
        int days = yesterday.getActualMaximum(Calendar.DAY_OF_YEAR);

        // days is the length of the target's year, 365 or 366. With now at 1 and a target at 365
        // in a 365-day year, (1 - 365 + 365) % 365 = 1, while the same day gives 0.
        return (d1 - d2 + days) % days == 1;
    }

    private static boolean isTheDayBeforeYesterday(Calendar now, Calendar theDayBeforeYesterday) {
        int d1 = now.get(Calendar.DAY_OF_YEAR);
        int d2 = theDayBeforeYesterday.get(Calendar.DAY_OF_YEAR);
        int days = theDayBeforeYesterday.getActualMaximum(Calendar.DAY_OF_YEAR);

        // Uses the same wrap with a gap of 2. With now at 2 and a target at 366 in a leap year, (2
        // - 366 + 366) % 366 = 2.
        return (d1 - d2 + days) % days == 2;
    }

    /**
     * The private constructor blocks instances, so the class is used only through its static
     * methods.
     */
    private TimeUtil() {
    }
}
