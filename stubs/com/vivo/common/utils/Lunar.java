// Stand-in for com.vivo.common.utils.Lunar, the vendor ROM's Chinese lunar calendar: converts a
// Gregorian date with ICU's ChineseCalendar and names it the way a Chinese calendar does.
package com.vivo.common.utils;

import android.icu.util.ChineseCalendar;
import android.icu.util.GregorianCalendar;
import android.icu.util.TimeZone;

public class Lunar {
    /** Month and day, such as "正月初一". */
    public static final int LUNAR_DATE_STRING_LENGTH_SHORT = 0;
    /** Sexagenary year, month and day, such as "甲辰年正月初一". */
    public static final int LUNAR_DATE_STRING_LENGTH_LONG = 1;

    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
    private static final String[] STEMS = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
    private static final String[] BRANCHES = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};

    private static final Lunar sDefault = new Lunar();

    public static Lunar getDefault() {
        return sDefault;
    }

    /**
     * @param month 1-based Gregorian month
     */
    public String getLunarDateString(int year, int month, int day, int length) {
        // China's calendar is reckoned at UTC+8, so the date is taken at noon there.
        TimeZone zone = TimeZone.getTimeZone("Asia/Shanghai");
        GregorianCalendar gregorian = new GregorianCalendar(zone);
        gregorian.clear();
        gregorian.set(year, month - 1, day, 12, 0, 0);
        ChineseCalendar chinese = new ChineseCalendar(zone);
        chinese.setTimeInMillis(gregorian.getTimeInMillis());

        StringBuilder sb = new StringBuilder();
        if (length == LUNAR_DATE_STRING_LENGTH_LONG) {
            int cycleYear = chinese.get(ChineseCalendar.YEAR) - 1;
            sb.append(STEMS[cycleYear % 10]).append(BRANCHES[cycleYear % 12]).append('年');
        }
        if (chinese.get(ChineseCalendar.IS_LEAP_MONTH) == 1) {
            sb.append('闰');
        }
        sb.append(MONTHS[chinese.get(ChineseCalendar.MONTH)]).append('月');
        sb.append(dayName(chinese.get(ChineseCalendar.DAY_OF_MONTH)));
        return sb.toString();
    }

    private static String dayName(int day) {
        if (day <= 10) {
            return "初" + DIGITS[day - 1];
        }
        if (day < 20) {
            return "十" + DIGITS[day - 11];
        }
        if (day == 20) {
            return "二十";
        }
        if (day < 30) {
            return "廿" + DIGITS[day - 21];
        }
        return "三十";
    }
}
