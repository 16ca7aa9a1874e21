/*
 * Holds a parcelable film-ticket card: start time, seat number, expiry, one deep link and a
 * time-zone string. Parcelling writes the inherited extra first, then the five own fields, and the
 * Parcel constructor reads them in that order. The only constructor takes a Parcel, so new
 * instances come through CREATOR or from the same package or subclasses.
 */
package com.vivo.launchercopilot.data.superx;

import android.os.Parcel;
import android.text.TextUtils;

/**
 * 描述：Super X 数据 in film
 */
public class SuperXFilmBean extends BaseSuperXDataBean {

    /**
     * Sample JSON string with deeplink, expiretime, seatNumber and startTime keys.
     */
    private static final String DEBUG_JSON_STR = "{\"deeplink\":\"assistant://assistant.example/guide?to\\u003dscheduleall\\u0026from\\u003dsuperx\\u0026id\\u003dFILM_0\",\"expiretime\":1596604320000,\"seatNumber\":\"5\u639212\u5ea7 5\u639213\u5ea7\",\"startTime\":\"1592204320000\"}";

    // 观影开始时间
    private long startTime;
    // 观影座位号
    private String seatNumber;
    // 过期时间
    private long expireTime;
    // 唯一的跳转
    private String deeplink;
    private String timeZone;

    public String getTimeZone() {
        // Null and empty both map to "", so callers never get null here; toString and
        // writeToParcel still use the raw field, which may be null.
        if (TextUtils.isEmpty(timeZone)) {
            return "";
        }
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    /**
     * Includes reportParams but not the inherited extra.
     */
    @Override
    public String toString() {
        return "SuperXFilmBean{" +
                "startTime=" + startTime +
                ", seatNumber='" + seatNumber + '\'' +
                ", expireTime=" + expireTime +
                ", deeplink='" + deeplink + '\'' +
                ", timeZone='" + timeZone + '\'' +
                ", reportParams=" + reportParams +
                '}';
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getSeatNumber() {
        return seatNumber;
    }

    public void setSeatNumber(String seatNumber) {
        this.seatNumber = seatNumber;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay first to match super(in); the own fields follow as long, string, long, string,
        // string.
        super.writeToParcel(dest, flags);
        dest.writeLong(startTime);
        dest.writeString(seatNumber);
        dest.writeLong(expireTime);
        dest.writeString(deeplink);
        dest.writeString(timeZone);
    }

    /**
     * Restores the base extra, then startTime, seatNumber, expireTime, deeplink and timeZone.
     */
    protected SuperXFilmBean(Parcel in) {
        super(in);
        startTime = in.readLong();
        seatNumber = in.readString();
        expireTime = in.readLong();
        deeplink = in.readString();
        timeZone = in.readString();
    }

    /**
     * Overrides the base CREATOR so that unparcelling rebuilds a SuperXFilmBean with its own
     * fields.
     */
    public static final Creator<SuperXFilmBean> CREATOR = new Creator<SuperXFilmBean>() {
        @Override
        public SuperXFilmBean createFromParcel(Parcel in) {
            return new SuperXFilmBean(in);
        }

        @Override
        public SuperXFilmBean[] newArray(int size) {
            return new SuperXFilmBean[size];
        }
    };
}
