/*
 * Formats today's date for the home header as Gregorian month and day, weekday, and Chinese lunar
 * date. For the lunar date, toLunar turns the Gregorian date into a count of days from its base
 * day. It then walks the years and months of LUNAR_INFO, subtracting each one's length until the
 * remainder falls inside one; the resulting month and day indices pick names from the fixed
 * arrays. Package-private overloads take a Calendar, so a fixed date can be formatted.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * 首页头部的日期：公历日期、星期与农历
 */
public class NewsDataUtils {

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus 1; Sunday is 1 in Calendar, so the array starts on
     * Sunday.
     */
    private static final String[] WEEKS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * The index is the lunar month minus 1.
     */
    private static final String[] LUNAR_MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};

    private static final String[] DAY_UNITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    /**
     * The index is day / 10: 0 for days 1-9, 1 for 11-19 and 2 for 21-29; days 10, 20 and 30 are
     * handled before this array is used.
     */
    private static final String[] DAY_TENS = {"初", "十", "廿", "三"};

    /**
     * 1900-2100 年的农历数据。低 4 位：闰月月份（0 为无闰月）；第 4-15 位（0x8000 >> 1 起）：
     * 正月至腊月是否大月（30 天）；第 16 位：闰月是否大月。
     */
    private static final int[] LUNAR_INFO = {
            0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2,
            0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977,
            0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970,
            0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950,
            0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557,
            0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0,
            0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0,
            0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6,
            0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570,
            0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0,
            0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5,
            0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930,
            0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530,
            0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45,
            0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0,
            0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06b20, 0x1a6c4, 0x0aae0,
            0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4,
            0x052d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0,
            0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160,
            0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252,
            0x0d520
    };

    /**
     * 公历日期，如 "12月17日"
     */
    public static String getYLDate() {
        return getYLDate(Calendar.getInstance());
    }

    static String getYLDate(Calendar calendar) {
        // Calendar.MONTH is zero-based, hence the +1.
        return (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日";
    }

    /**
     * 星期，如 "星期三"
     */
    public static String getWeek() {
        return getWeek(Calendar.getInstance());
    }

    static String getWeek(Calendar calendar) {
        return WEEKS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * 农历，如 "农历冬月廿九"，闰月如 "农历闰四月初一"
     */
    public static String lunar() {
        return lunar(Calendar.getInstance());
    }

    static String lunar(Calendar calendar) {
        // toLunar expects a one-based month.
        int[] date = toLunar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        if (date == null) {
            // A date outside the table gives an empty string rather than an exception.
            return "";
        }
        // date[3] marks a leap month, which gets the "闰" prefix before the month name.
        return "农历" + (date[3] == 1 ? "闰" : "") + LUNAR_MONTHS[date[1] - 1] + "月" + lunarDay(date[2]);
    }

    private static String lunarDay(int day) {
        // Whole tens are handled separately because the general rule would turn 10 into "十" +
        // DAY_UNITS[9], i.e. "十十".
        if (day == 10) {
            return "初十";
        }
        if (day == 20) {
            return "二十";
        }
        if (day == 30) {
            return "三十";
        }
        // For example, 21 gives DAY_TENS[2] "廿" + DAY_UNITS[0] "一" = "廿一", 5 gives "初五" and 19
        // gives "十九".
        return DAY_TENS[day / 10] + DAY_UNITS[(day - 1) % 10];
    }

    /**
     * 公历转农历，返回 {年, 月, 日, 是否闰月(1/0)}；超出 1900-01-31 至 2100 年的范围时返回 null
     */
    static int[] toLunar(int year, int month, int day) {
        // Both calendars use UTC and are cleared, so time of day and daylight saving cannot push
        // the millisecond difference off a whole number of days.
        Calendar base = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        base.clear();
        base.set(1900, Calendar.JANUARY, 31);
        Calendar target = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        target.clear();
        target.set(year, month - 1, day);
        // Dividing by 86400000 ms, the length of one day, gives whole days since the base day.
        long offset = (target.getTimeInMillis() - base.getTimeInMillis()) / 86400000L;
        if (offset < 0) {
            return null;
        }
        int lunarYear = 1900;
        // Each pass removes one lunar year. When the remainder is smaller than the year's length,
        // lunarYear is the year that contains the date and offset is the zero-based day within it.
        while (lunarYear < 1900 + LUNAR_INFO.length) {
            int days = yearDays(lunarYear);
            if (offset < days) {
                break;
            }
            offset -= days;
            lunarYear++;
        }
        // Running off the end of the table means the date is after the last covered year.
        if (lunarYear >= 1900 + LUNAR_INFO.length) {
            return null;
        }
        int leap = leapMonth(lunarYear);
        boolean isLeap = false;
        int lunarMonth = 1;
        // Months are walked in order. Once the month equal to the leap month has been used up,
        // isLeap switches on, so the next pass counts the leap month's days before moving to the
        // following month.
        while (lunarMonth <= 12) {
            int days;
            if (isLeap) {
                days = leapDays(lunarYear);
            } else {
                days = monthDays(lunarYear, lunarMonth);
            }
            if (offset < days) {
                break;
            }
            offset -= days;
            // With leap month 4: using up month 4 sets isLeap to true and keeps lunarMonth at 4;
            // using up leap 4 sets isLeap to false and moves lunarMonth to 5.
            if (leap == lunarMonth && !isLeap) {
                isLeap = true;
            } else {
                isLeap = false;
                lunarMonth++;
            }
        }
        // offset is zero-based, so adding 1 gives the day of the month.
        return new int[]{lunarYear, lunarMonth, (int) offset + 1, isLeap ? 1 : 0};
    }

    private static int yearDays(int year) {
        // 348 is 12 months of 29 days; each set bit found in the loop adds one day for a 30-day
        // month.
        int sum = 348;
        // i takes 0x8000, 0x4000 and so on down to 0x10. That is twelve bits, one per month,
        // stopping before the low four bits that hold the leap month.
        for (int i = 0x8000; i > 0x8; i >>= 1) {
            if ((LUNAR_INFO[year - 1900] & i) != 0) {
                sum += 1;
            }
        }
        return sum + leapDays(year);
    }

    private static int leapMonth(int year) {
        // The low four bits hold the leap month number, 0 when the year has none.
        return LUNAR_INFO[year - 1900] & 0xf;
    }

    private static int leapDays(int year) {
        if (leapMonth(year) != 0) {
            // Bit 0x10000 sets the leap month's length; a year without a leap month gets 0 extra
            // days.
            return (LUNAR_INFO[year - 1900] & 0x10000) != 0 ? 30 : 29;
        }
        return 0;
    }

    private static int monthDays(int year, int month) {
        // Month 1 tests 0x8000 and month 12 tests 0x10, the same bits that yearDays adds up.
        return (LUNAR_INFO[year - 1900] & (0x10000 >> month)) != 0 ? 30 : 29;
    }
}
