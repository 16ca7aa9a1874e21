/*
 * Takes a snapshot of the current time in a chosen time zone and breaks it into clock-ready
 * fields: hour and minute digits, the 12/24-hour choice, weekday, month and lunar date strings,
 * and locale flags. setToNow fills these fields; the constructor calls it once with the default
 * zone, and getCalendar(true) refreshes them. getMonthDayInternational formats the snapshot's
 * month and day as seen in the source zone. It uses toSkeleton to turn DateUtils flags into an ICU
 * skeleton, from which it derives the locale's best pattern.
 */
package com.vivo.launchercopilot.utils;

import android.content.Context;
import android.icu.util.GregorianCalendar;
import android.icu.util.ULocale;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import com.vivo.common.utils.Lunar;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class ClockDateTime {

    public static final int PM = 1;
    public static final int WEEK_STYLE_LONG = 0;
    public static final int WEEK_STYLE_SHORT = 1;
    private static final String TAG = "ClockDateTime";
    private static final boolean IS_DUMP_ICU_DEBUG_FROMATE = false;
    private static final int DATE_WEEK_DISPLAY_STYLE_FROM_ICU = 0;
    private static final int DATE_WEEK_DISPLAY_STYLE_WEEK_POINT_DATE = 1;
    private static final int DATE_WEEK_DISPLAY_STYLE_WEEK_BLANK_DATE = 2;
    /**
     * In 12-hour mode, languages listed here keep hour 0 as 0 instead of showing 12.
     */
    private static final String[] TIME_PATTERN_K_LANGUAGE = new String[]{"ja"};
    private int mAmPm;
    private String mAmPmName;
    private Calendar mCalendar;
    private int mDateWeekDisplayStyle;
    private int mDayOfMonth;
    private int mDayOfWeek;
    private String mDayOfWeekAuto;
    private String mDisplayName;
    private int mHour;
    /**
     * Tens and units digits of the shown hour, taken from the 24-hour value or the 12-hour value
     * depending on mIs24HourFormat.
     */
    private int mHourHigh;
    private int mHourLow;
    /**
     * Read from system settings on each setToNow; it decides which hour value feeds the digits.
     */
    private boolean mIs24HourFormat;
    private boolean mIsChina;
    private boolean mIsKorea;
    private String mLanguage;
    private String mLunarDate;
    private int mMillisecond;
    private int mMinute;
    private int mMinuteHigh;
    private int mMinuteLow;
    private int mMonth;
    private String mMonthLong;
    private String mMonthShort;
    private int mSecond;
    private long mTimeMillis;
    /**
     * Zone the snapshot is taken in; it falls back to the system default when setToNow gets an
     * empty id.
     */
    private String mSourceTimezoneId;
    private int mYear;
    /**
     * Written as a side effect of getMonthDayInternational; it holds the locale's best pattern for
     * the last skeleton built there.
     */
    private String mMonthDayBestDateTimePattern;
    private int mHourOfDay;
    private Context mContext;

    public ClockDateTime(Context context) {
        mContext = context;
        setToNow();
    }

    /**
     * True only at minute 0 and second 0; abbreviated 12-hour times use it to drop the minutes.
     */
    private static boolean onTheHour(android.icu.util.Calendar c) {
        return (c.get(android.icu.util.Calendar.MINUTE) == 0) && (c.get(android.icu.util.Calendar.SECOND) == 0);
    }

    private static boolean fallOnDifferentDates(android.icu.util.Calendar a, android.icu.util.Calendar b) {
        return (a.get(android.icu.util.Calendar.YEAR) != b.get(android.icu.util.Calendar.YEAR) ||
                a.get(android.icu.util.Calendar.MONTH) != b.get(android.icu.util.Calendar.MONTH) ||
                a.get(android.icu.util.Calendar.DATE) != b.get(android.icu.util.Calendar.DATE));
    }

    private static boolean fallInSameMonth(android.icu.util.Calendar a, android.icu.util.Calendar b) {
        return a.get(android.icu.util.Calendar.MONTH) == b.get(android.icu.util.Calendar.MONTH);
    }

    private static boolean fallInSameYear(android.icu.util.Calendar a, android.icu.util.Calendar b) {
        return a.get(android.icu.util.Calendar.YEAR) == b.get(android.icu.util.Calendar.YEAR);
    }

    private static boolean isThisYear(android.icu.util.Calendar c) {
        // Cloning keeps c's zone and calendar type, so the year of "now" is computed the same way
        // as c's year.
        android.icu.util.Calendar now = (android.icu.util.Calendar) c.clone();
        now.setTimeInMillis(System.currentTimeMillis());
        return c.get(android.icu.util.Calendar.YEAR) == now.get(android.icu.util.Calendar.YEAR);
    }

    /**
     * Passing true takes a fresh snapshot, which rewrites every field and not just the calendar.
     */
    public Calendar getCalendar(boolean isRefresh) {
        if (isRefresh) {
            setToNow();
        }
        return mCalendar;
    }

    /**
     * Chinese-language locales get the full weekday name and all others get the short form.
     */
    public String getFormateWeekDayGeneral() {
        if (mIsChina) {
            return getWeekDayName(mDayOfWeek, Locale.getDefault(), WEEK_STYLE_LONG);
        }

        return getWeekDayName(mDayOfWeek, Locale.getDefault(), WEEK_STYLE_SHORT);

    }

    /**
     * dayOfWeek must be a Calendar day constant, 1 for Sunday through 7 for Saturday.
     * DateFormatSymbols arrays leave index 0 empty, so 0 gives an empty string and values outside
     * 0..7 throw.
     */
    public String getWeekDayName(int dayOfWeek, Locale currentLocale, int displayStyle) {
        DateFormatSymbols date = new DateFormatSymbols(currentLocale);
        String[] weekDaysShortName = date.getShortWeekdays();
        String[] weekDaysLongName = date.getWeekdays();
        return displayStyle == WEEK_STYLE_LONG ? weekDaysLongName[dayOfWeek] : weekDaysShortName[dayOfWeek];
    }

    /**
     * Any locale whose language is Chinese counts, whatever its country, whereas Korea needs an
     * exact match with KOREA or KOREAN.
     */
    private boolean isChinaLocale(Locale locale) {
        return (locale.equals(Locale.CHINA) ||
                locale.equals(Locale.CHINESE) ||
                locale.getLanguage().equals(Locale.CHINESE.getLanguage())) ? true : false;
    }

    private boolean isKoreaLocale(Locale locale) {
        return (locale.equals(Locale.KOREA) ||
                locale.equals(Locale.KOREAN)) ? true : false;
    }

    /**
     * Turns a zone id into a fixed "GMT±h:mm" id for its offset at this moment. The Shanghai terms
     * cancel while that zone sits at eight hours, which leaves the source offset in hours. For
     * +5.5 h the result is "GMT+5:30"; for -3.5 h the cast gives -3 and the fraction gives 30, so
     * the id is "GMT-3:30". Daylight saving counts, because getOffset uses the current instant.
     */
    private String changeToGMTTimezoneId(String sourceTimezoneId) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        String GMTTimezoneId = "Asia/Shanghai";
        float timezoneOffset = ((8 * 60 * 60 * 1000) - (TimeZone.getTimeZone(GMTTimezoneId).getOffset(currentTime) - (TimeZone.getTimeZone(sourceTimezoneId).getOffset(currentTime)))) / (float) (60 * 60 * 1000);
        String temp = String.format(Locale.US, "%02d", (int) (Math.abs((timezoneOffset - (int) timezoneOffset)) * 60));
        GMTTimezoneId = (timezoneOffset >= 0 ? "GMT+" : "GMT") + ((int) timezoneOffset) + ":" + temp;
        Logit.d(TAG, "sourceTimezoneId = " + sourceTimezoneId + ";GMTTimezoneId = " + GMTTimezoneId);
        return GMTTimezoneId;
    }

    private boolean isUseCompleteShow() {
        String language = Locale.getDefault().getLanguage();
        boolean needCompleteShow = "zgh".equals(language);
        if (needCompleteShow) {
            Logit.d(TAG, "useCompleteShow...language = " + language);
        }
        return needCompleteShow;
    }

    /**
     * The full month name is used only for the language code "zgh"; otherwise the month is
     * abbreviated, and the year is never shown.
     */
    public String getMonthDayInternational() {
        int flags;
        if (isUseCompleteShow()) {
            flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR;
        } else {
            flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_ABBREV_MONTH;
        }
        String GMTTimezoneId1 = changeToGMTTimezoneId(mSourceTimezoneId);
        String GMTTimezoneId2 = changeToGMTTimezoneId(TimeZone.getDefault().getID());
        String dateTime;
        String skeleton;
        // Comparing the fixed GMT ids rather than zone names treats two zones with the same
        // current offset as equal.
        if (GMTTimezoneId1.equals(GMTTimezoneId2)) {
            dateTime = DateUtils.formatDateTime(mContext, mTimeMillis, flags);
            skeleton = toSkeleton(mTimeMillis, flags);
        } else {
            TimeZone sourceTimeZone = TimeZone.getTimeZone(GMTTimezoneId1);
            TimeZone currentTimeZone = TimeZone.getTimeZone(GMTTimezoneId2);
            // The formatter works in the default zone, so shifting the instant by the offset
            // difference prints the source zone's date. For example, source GMT+9:00 against
            // default GMT+8:00 adds 3,600,000 ms, so 23:30 locally shows as the next day.
            long offset = sourceTimeZone.getRawOffset() - currentTimeZone.getRawOffset();
            dateTime = DateUtils.formatDateTime(mContext, mTimeMillis + offset, flags);
            skeleton = toSkeleton(mTimeMillis + offset, flags);
        }
        // With the abbreviated flags the skeleton is "MMMd", and with the full month it is
        // "MMMMd"; the locale then picks the field order and separators.
        mMonthDayBestDateTimePattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), skeleton);
        return dateTime;
    }

    /**
     * Vietnamese and Greek get the weekday-point-date style, Polish gets the weekday-blank-date
     * style, and every other locale, or a null one, gets the ICU-provided style.
     */
    private void updateDateWeekDisplayStyle(Locale locale) {
        if (locale != null) {
            String language = locale.getLanguage();
            if ("vi".equals(language) || "el".equals(language)) {
                mDateWeekDisplayStyle = DATE_WEEK_DISPLAY_STYLE_WEEK_POINT_DATE;
            } else if ("pl".equals(language)) {
                mDateWeekDisplayStyle = DATE_WEEK_DISPLAY_STYLE_WEEK_BLANK_DATE;
            } else {
                mDateWeekDisplayStyle = DATE_WEEK_DISPLAY_STYLE_FROM_ICU;
            }
        } else {
            mDateWeekDisplayStyle = DATE_WEEK_DISPLAY_STYLE_FROM_ICU;
        }
    }

    /**
     * True only when the stored language is one of TIME_PATTERN_K_LANGUAGE.
     */
    public boolean isTimePatternK() {
        return !TextUtils.isEmpty(mLanguage) && CopilotUtils.isStringArrayCantainsString(TIME_PATTERN_K_LANGUAGE, mLanguage);
    }

    public void setToNow(String timezoneId) {
        if (TextUtils.isEmpty(timezoneId)) {
            //default tizmezoneID
            mSourceTimezoneId = TimeZone.getDefault().getID();
            Logit.d(TAG, "timezoneId == null,so we set system default timezone:" + mSourceTimezoneId);
        } else {
            mSourceTimezoneId = timezoneId;
        }
        mIsChina = isChinaLocale(Locale.getDefault());
        mIsKorea = isKoreaLocale(Locale.getDefault());
        updateDateWeekDisplayStyle(Locale.getDefault());
        mDisplayName = TimeZone.getTimeZone(mSourceTimezoneId).getDisplayName(Locale.getDefault());
        // A new Calendar is created on each call, so references handed out earlier by getCalendar
        // keep their old time.
        mCalendar = Calendar.getInstance(TimeZone.getTimeZone(mSourceTimezoneId));
        long beforeInvokeTime = System.currentTimeMillis();
        // is24HourFormat reads system settings, so the call is timed and a warning is logged when
        // it takes over a second.
        mIs24HourFormat = DateFormat.is24HourFormat(mContext);
        long invokeCostTime = System.currentTimeMillis() - beforeInvokeTime;
        if (invokeCostTime > 1000) {
            Logit.w(TAG, "is24HourFormat spendTime too long,time = " + invokeCostTime);
        }
        mTimeMillis = mCalendar.getTimeInMillis();
        mHour = mCalendar.get(Calendar.HOUR);
        // Calendar.HOUR runs 0..11, so midnight and noon read 0; that becomes 12, giving digits 1
        // and 2, unless the language keeps 0.
        if ((mHour == 0) && !isTimePatternK()) {
            mHour = 12;
        }
        mHourOfDay = mCalendar.get(Calendar.HOUR_OF_DAY);
        mMinute = mCalendar.get(Calendar.MINUTE);
        mSecond = mCalendar.get(Calendar.SECOND);
        mMillisecond = mCalendar.get(Calendar.MILLISECOND);
        mYear = mCalendar.get(Calendar.YEAR);
        mMonth = mCalendar.get(Calendar.MONTH);
        mDayOfMonth = mCalendar.get(Calendar.DAY_OF_MONTH);
        mDayOfWeek = mCalendar.get(Calendar.DAY_OF_WEEK);
        // These names follow the default locale at the time of the call, so a locale change needs
        // a new setToNow to show up.
        mDayOfWeekAuto = mCalendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
        // Calendar.MONTH is zero-based, so it is shifted to 1..12 before it is passed to Lunar.
        mLunarDate = Lunar.getDefault().getLunarDateString(mYear, mMonth + 1, mDayOfMonth, Lunar.LUNAR_DATE_STRING_LENGTH_SHORT);
        mMonthShort = mCalendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault());
        mMonthLong = mCalendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
        mAmPm = mCalendar.get(Calendar.AM_PM);
        mAmPmName = mCalendar.getDisplayName(Calendar.AM_PM, Calendar.LONG, Locale.getDefault());
        mLanguage = Locale.getDefault().getLanguage();
        // In 24-hour mode, 09:xx gives digits 0 and 9 and 21:xx gives 2 and 1; in 12-hour mode,
        // 21:xx uses mHour 9 and gives 0 and 9.
        if (mIs24HourFormat) {
            mHourHigh = (mHourOfDay / 10);
            mHourLow = (mHourOfDay % 10);
        } else {
            mHourHigh = (mHour / 10);
            mHourLow = (mHour % 10);
        }
        mMinuteHigh = (mMinute / 10);
        mMinuteLow = (mMinute % 10);
        dumpICUDateFormate();
    }

    public void setToNow() {
        setToNow(TimeZone.getDefault().getID());
    }

    /**
     * Rebuilds the ICU skeleton that matches these DateUtils flags at the given instant, so the
     * caller can ask the locale for the corresponding best pattern. Only the parts left in the
     * final flags are appended, in this order: year, month, day, weekday, then hour and minute.
     */
    public String toSkeleton(long millis, int flags) {
        // Showing the time without a 12/24 hour choice follows the system setting.
        if ((flags & (DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_12HOUR | DateUtils.FORMAT_24HOUR)) == DateUtils.FORMAT_SHOW_TIME) {
            flags |= DateFormat.is24HourFormat(mContext) ? DateUtils.FORMAT_24HOUR : DateUtils.FORMAT_12HOUR;
        }
        String timezoneName = null;
        /* The FORMAT_UTC flag takes precedence over any requested time zone. */
        if ((flags & DateUtils.FORMAT_UTC) != 0) {
            timezoneName = "UTC";
        }
        // Without FORMAT_UTC the system default zone is used.
        TimeZone tz = (timezoneName != null) ? TimeZone.getTimeZone(timezoneName) : TimeZone.getDefault();
        android.icu.util.TimeZone icuTimezone = android.icu.util.TimeZone.getTimeZone(tz.getID());
        icuTimezone.freeze();
        ULocale icuLocale = ULocale.getDefault();
        android.icu.util.Calendar c = new GregorianCalendar(icuTimezone, icuLocale);
        c.setTimeInMillis(millis);
        // FORMAT_ABBREV_ALL implies abbreviating time, weekday and month.
        if ((flags & DateUtils.FORMAT_ABBREV_ALL) != 0) {
            flags |= DateUtils.FORMAT_ABBREV_TIME | DateUtils.FORMAT_ABBREV_WEEKDAY | DateUtils.FORMAT_ABBREV_MONTH;
        }

        final String monthSkeleton;
        // A numeric date takes precedence over abbreviation, giving "M", then "MMM", and otherwise
        // "MMMM".
        if ((flags & DateUtils.FORMAT_NUMERIC_DATE) != 0) {
            monthSkeleton = "M";
        } else if ((flags & DateUtils.FORMAT_ABBREV_MONTH) != 0) {
            monthSkeleton = "MMM";
        } else {
            monthSkeleton = "MMMM";
        }

        // Figure out what the weekday skeleton should look like.
        final String weekdaySkeleton;
        if ((flags & DateUtils.FORMAT_ABBREV_WEEKDAY) != 0) {
            weekdaySkeleton = "EEE";
        } else {
            weekdaySkeleton = "EEEE";
        }

        // Figure out what the hour skeleton should look like.
        String hourSkeleton;
        if ((flags & DateUtils.FORMAT_24HOUR) != 0) {
            hourSkeleton = "H";
        } else if ((flags & DateUtils.FORMAT_12HOUR) != 0) {
            hourSkeleton = "h";
        } else {
            // "j" lets the locale choose its own 12- or 24-hour form.
            hourSkeleton = "j";
        }

        if ((flags & DateUtils.FORMAT_ABBREV_TIME) != 0 && (flags & DateUtils.FORMAT_24HOUR) == 0) {
            // Abbreviated 12-hour times leave out the minutes on the hour.
            if (!onTheHour(c) || !onTheHour(c)) {
                hourSkeleton += "m";
            }
        } else {
            hourSkeleton += "m";
        }

        if (fallOnDifferentDates(c, c)) {
            flags |= DateUtils.FORMAT_SHOW_DATE;
        }

        if (fallInSameMonth(c, c) && (flags & DateUtils.FORMAT_NO_MONTH_DAY) != 0) {
            flags &= ~(DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_TIME);
        }

        // If we are not showing anything, we're showing the date.
        if ((flags & (DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_WEEKDAY)) == 0) {
            flags |= DateUtils.FORMAT_SHOW_DATE;
        }

        // Show the year when the date is not in the current year, unless the caller chose otherwise.
        if ((flags & DateUtils.FORMAT_SHOW_DATE) != 0 && (flags & DateUtils.FORMAT_SHOW_YEAR) == 0
                && (flags & DateUtils.FORMAT_NO_YEAR) == 0) {
            // c is compared with the current time in its own zone, so a date from another year
            // gets a leading "y", as in "yMMMMd".
            if (!fallInSameYear(c, c) || !isThisYear(c)) {
                flags |= DateUtils.FORMAT_SHOW_YEAR;
            }
        }

        // Now that individual fields have been adjusted, construct a skeleton as appropriate.
        StringBuilder dateBuilder = new StringBuilder();
        // With SHOW_DATE alone in the current year the result is "MMMMd"; NO_MONTH_DAY drops the
        // "d" but still emits the month.
        if ((flags & (DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_MONTH_DAY)) != 0) {
            if ((flags & DateUtils.FORMAT_SHOW_YEAR) != 0) {
                dateBuilder.append("y");
            }
            dateBuilder.append(monthSkeleton);
            if ((flags & DateUtils.FORMAT_NO_MONTH_DAY) == 0) {
                dateBuilder.append("d");
            }
        }

        if ((flags & DateUtils.FORMAT_SHOW_WEEKDAY) != 0) {
            dateBuilder.append(weekdaySkeleton);
        }

        if ((flags & DateUtils.FORMAT_SHOW_TIME) != 0) {
            dateBuilder.append(hourSkeleton);
        }

        return dateBuilder.toString();
    }

    private void dumpICUDateFormate() {
    }
}
