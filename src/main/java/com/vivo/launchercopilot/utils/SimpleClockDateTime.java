/*
 * Holds one instant in a chosen time zone and turns it into clock text. The constructors build a
 * Calendar for the zone, and optionally for a given time, then init splits its hour and minute
 * into single digits once and records the locale language. The formatting methods either read
 * those cached digits or format the calendar directly, choosing 12- or 24-hour output from the
 * system setting. That setting needs a Context passed through setContext first. isTomorrow and
 * getTomorrow compare the stored day with the current day in the same zone to mark a time that
 * falls on the next day.
 */
package com.vivo.launchercopilot.utils;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.vivo.launchercopilot.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 工具类，用于获取目标城市时间，以及对应的小时钟数据
 */
public class SimpleClockDateTime {

    /**
     * Languages whose 12-hour clock runs 0–11 instead of 1–12; matched exactly against
     * Locale.getLanguage(), so only a bare code such as "ja" matches.
     */
    private static final String[] TIME_PATTERN_K_LANGUAGE = new String[] {
            "ja"
    };

    private Calendar mCalendar;
    /**
     * 目标城市
     */
    private String mTimezoneId;
    /**
     * 目标城市时区
     */
    public final static String TIME_ZONE_ID_CHINA = "GMT+8:00";
    public final static String TIME_ZONE_ID_GREENWICH = "GMT+0:00";

    /**
     * 以下是根据mMinute/mHour，mMinute,计算得到的当前数字
     */
    private int mHour;
    /**
     * Hour in 0–23 from HOUR_OF_DAY, while mHour holds HOUR in 0–11; for 19:05 mHourOfDay is 19
     * and mHour is 7.
     */
    private int mHourOfDay;
    /**
     * Tens and units digits of mHourOfDay, and below of mMinute; 19:05 gives 1, 9, 0 and 5. They
     * are filled only in init, so later calendar changes do not update them.
     */
    private int mHourHighOfDay;
    private int mHourLowOfDay;
    private int mMinute;
    private int mMinuteHigh;
    private int mMinuteLow;

    // 以下是AM/PM标示，该字符串现在只能显示为英文
    private String mAmPmName;

    private boolean mIs24HourFormat;
    private Context mContext;
    private String mLanguage;

    /**
     * 是否使用系统返回的时间字符串来显示时间，true 则使用系统返回的时间字符串, false 则按照 12小时 24小时格式显示
     */
    private static final boolean IS_USE_LOCALE_TIME_STR = true;

    /**
     * 默认构造函数
     */
    public SimpleClockDateTime() {
        mCalendar = Calendar.getInstance();
        mTimezoneId = mCalendar.getTimeZone().getID();
        init();
    }

    /**
     *
     * setContext.
     *
     * @param context Context
     */
    public void setContext(Context context) {
        mContext = context;
    }

    /**
     *
     * getSuperXTimezoneId.
     *
     * @return TimeZone.getDefault().getID()
     */
    public static String getSuperXTimezoneId() {
        return TimeZone.getDefault().getID();
    }

    /**
     *
     * getTimezoneId.
     * @return mTimezoneId
     */
    public String getTimezoneId() {
        return mTimezoneId;
    }

    /**
     * 构造函数
     * @param timezoneID 目标城市时区ID
     */
    public SimpleClockDateTime(String timezoneID) {
        // mTimezoneId keeps the given zone so getTimeString and isTomorrow use the same zone as
        // the calendar.
        mTimezoneId = timezoneID;
        // TimeZone.getTimeZone falls back to GMT for an ID it cannot parse, so a bad ID yields GMT
        // times rather than an error.
        mCalendar = Calendar.getInstance(TimeZone.getTimeZone(timezoneID));
        init();
    }

    /**
     * 构造函数
     * @param timezoneID 目标城市时区ID
     * @param timeInMillis 指定时间
     */
    public SimpleClockDateTime(String timezoneID, long timeInMillis) {
        // A null or empty ID falls back to China time, and mTimezoneId stores that fallback so
        // later formatting uses the same zone.
        if (TextUtils.isEmpty(timezoneID)) {
            timezoneID = TIME_ZONE_ID_CHINA;
        }
        mTimezoneId = timezoneID;
        mCalendar = Calendar.getInstance(TimeZone.getTimeZone(timezoneID));
        // The time must be set before init, since init reads the calendar fields only once.
        mCalendar.setTimeInMillis(timeInMillis);
        init();
    }

    /**
     * Call only after the calendar has its final zone and time, because the digit fields are a
     * snapshot taken here.
     */
    private void init() {
        mHourOfDay = mCalendar.get(Calendar.HOUR_OF_DAY);
        mHour = mCalendar.get(Calendar.HOUR);
        mMinute = mCalendar.get(Calendar.MINUTE);
        mHourHighOfDay = mHourOfDay / 10;
        mHourLowOfDay = mHourOfDay % 10;
        mMinuteHigh = mMinute / 10;
        mMinuteLow = mMinute % 10;
        mLanguage = Locale.getDefault().getLanguage();
    }

    /**
     * 是否是24小时/12小时制
     *
     * @return boolean
     */
    public boolean is24HourFormat() {
        // Reads the system 12/24-hour setting on every call through mContext, so setContext must
        // run first.
        mIs24HourFormat = DateFormat.is24HourFormat(mContext);
        return mIs24HourFormat;
    }

    /**
     *
     * getTimeStr24Formate.
     *
     * @return String
     */
    public String getTimeStr24Formate() {
        // Always two hour digits: 7:05 gives "07:05".
        return "" + mHourHighOfDay + mHourLowOfDay + ":"
                + mMinuteHigh + mMinuteLow;
    }

    /**
     *
     * getTimeStr12Formate.
     *
     * @return String
     */
    public String getTimeStr12Formate() {
        // HOUR runs 0–11, so 12:30 gives "0:30" and 19:05 gives "7:05", with no leading zero on
        // the hour.
        return mHour + ":" + mMinuteHigh + mMinuteLow;
    }

    /**
     * 返回时间字符串，24小时制的时候 前导0，例如 7:30 会显示成 07:30
     *
     * @return String
     */
    public String getTimeString() {
        SimpleDateFormat timeFormat ;
        String timeStr = "" ;
        // K prints hours 0–11 unpadded, hh prints 01–12 padded, HH prints 00–23, so 19:05 becomes
        // "7:05", "07:05" or "19:05".
        if (!is24HourFormat()) {
            if(isTimePatternK()) {
                timeFormat = new SimpleDateFormat("K:mm");
            }else{
                timeFormat = new SimpleDateFormat("hh:mm");
            }
        } else {
            timeFormat = new SimpleDateFormat("HH:mm");
        }
        if (!is24HourFormat() && mHourHighOfDay == 0) {
            timeStr = mHourLowOfDay + ":" + mMinuteHigh + mMinuteLow;
        } else {
            timeStr = "" + mHourHighOfDay + mHourLowOfDay + ":" + mMinuteHigh + mMinuteLow;
        }
        // Formatting in the target zone rather than the device zone keeps the output in step with
        // mCalendar.
        timeFormat.setTimeZone(TimeZone.getTimeZone(mTimezoneId));
        return timeFormat.format(mCalendar.getTime());
    }

    /**
     * 部分语言的 12小时显示模式是 0-11  而不是 1-12 , 所以这里需要根据语言类型识别
     *
     * @return boolean
     */
    public boolean isTimePatternK() {
        if(TextUtils.isEmpty(mLanguage)) {
            return false;
        }
        return isStringArrayContainsString(TIME_PATTERN_K_LANGUAGE,mLanguage);
    }

    /**
     * 判断 字符串数组中是否包含某个值
     *
     * @param array 字符串数组
     * @param findString 可能包含的字符串
     * @return boolean
     */
    public static boolean isStringArrayContainsString(String[] array, String findString) {
        // A null or empty array, or an empty search string, gives false; null entries are skipped
        // because equals is called on findString.
        if (array != null && array.length > 0 && !TextUtils.isEmpty(findString)) {
            for (int i = 0; i < array.length; i++) {
                if (findString.equals(array[i])) {
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * 获取AM/PM标示，该字符串现在只能显示为英文
     * 24小时制时返回空字符串，12小时制下为AM/PM标示
     * @return String
     */
    public String getAmPmName() {
        // Always English "AM" or "PM" whatever the locale; the field is refreshed on every call.
        mAmPmName = mCalendar.getDisplayName(Calendar.AM_PM, Calendar.LONG, Locale.ENGLISH);
        if(is24HourFormat()){
            return "";
        }
        return mAmPmName;
    }

    public String getTomorrow() {
        if (isTomorrow()) {
            return mContext.getResources().getString(R.string.tomorrow);
        } else {
            return "";
        }
    }

    /**
     * longToString.
     * @param time long
     * @return String
     */
    public static String longToString(long time) {
        Date date = new Date(time);
        // Uses the default zone and locale in 24-hour form; 0 ms gives "08:00" on a device in
        // GMT+8.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm",
            Locale.getDefault());
        return simpleDateFormat.format(date);
    }

    /**
     * isTomorrow.
     * 时区转换都统一转到目标城市时区下
     * @return boolean
     */
    public boolean isTomorrow() {
        // The current-time calendar from ClockDateTime is moved into the target zone so that its
        // day of month can be compared with the target's.
        Calendar currentCalendar = new ClockDateTime(mContext).getCalendar(true);
        currentCalendar.setTimeZone(TimeZone.getTimeZone(mTimezoneId));
        int currentDay = currentCalendar.get(Calendar.DAY_OF_MONTH);
        // Both day values are read in the same zone, so a zone offset cannot shift one of them
        // alone.
        mCalendar.setTimeZone(TimeZone.getTimeZone(mTimezoneId));
        int targetDay = mCalendar.get(Calendar.DAY_OF_MONTH);
        int diff = targetDay - currentDay;
        if (diff == 1) {
            return true;
        }
        // 跨月：今天是当月最后一天，目标日期是下月1号
        if (targetDay == 1 && currentDay == currentCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            return true;
        }
        return false;
    }
}
