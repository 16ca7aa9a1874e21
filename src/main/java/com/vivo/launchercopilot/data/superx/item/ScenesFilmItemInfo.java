/*
 * Film scene card that copies start time, seat, expiry, deep link and time zone from a
 * SuperXFilmBean. It parses content descriptions from the bean's extra JSON and parcels its own
 * fields after the base ones. It keeps the base isSameTo, so a card matches only itself.
 */
package com.vivo.launchercopilot.data.superx.item;

import android.os.Parcel;
import android.text.TextUtils;

import com.vivo.launchercopilot.data.superx.SuperXFilmBean;

public class ScenesFilmItemInfo extends BaseScenesItemInfo {

    private long startTime;
    private String seatNumber;
    private long expireTime;
    private String deeplink;
    private String timeZone;


    /**
     * The read order after super(in) must match writeToParcel exactly; a field added to only one
     * side shifts every later read.
     */
    protected ScenesFilmItemInfo(Parcel in) {
        super(in);
        startTime = in.readLong();
        seatNumber = in.readString();
        expireTime = in.readLong();
        deeplink = in.readString();
        timeZone = in.readString();
    }
    public static final Creator<ScenesFilmItemInfo> CREATOR = new Creator<ScenesFilmItemInfo>() {
        @Override
        public ScenesFilmItemInfo createFromParcel(Parcel in) {
            return new ScenesFilmItemInfo(in);
        }

        @Override
        public ScenesFilmItemInfo[] newArray(int size) {
            return new ScenesFilmItemInfo[size];
        }
    };
    /**
     * Report fields are set only when the bean has report parameters. initContentDescriptions
     * catches its own parse errors, so bad extra JSON leaves contentDescriptions null rather than
     * failing construction.
     */
    public ScenesFilmItemInfo(SuperXFilmBean baseSuperXDataBean) {
        this.startTime = baseSuperXDataBean.getStartTime();
        this.seatNumber = baseSuperXDataBean.getSeatNumber();
        this.expireTime = baseSuperXDataBean.getExpireTime();
        this.deeplink = baseSuperXDataBean.getDeeplink();
        this.timeZone = baseSuperXDataBean.getTimeZone();
        if(baseSuperXDataBean.getReportParams() != null) {
            this.reportParamsSceneCode = baseSuperXDataBean.getReportParams().getSceneCode();
            this.reportParamsStatus = baseSuperXDataBean.getReportParams().getStatus();
        }
        initContentDescriptions(baseSuperXDataBean);
    }

    /**
     * Prints only this class's fields; base fields such as itemId and contentDescriptions are left
     * out.
     */
    @Override
    public String toString() {
        return "ScenesFilmItemInfo{" +
                "startTime=" + startTime +
                ", seatNumber='" + seatNumber + '\'' +
                ", expireTime=" + expireTime +
                ", deeplink='" + deeplink + '\'' +
                ", timeZone='" + timeZone + '\'' +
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

    public String getTimeZone() {
        // Turns null or "" into "", so callers never get null. The raw field is what gets
        // parcelled, so a null survives a round trip and is normalized again here.
        if (TextUtils.isEmpty(this.timeZone)) {
            return "";
        }
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * super.writeToParcel must come first so the base fields lead, as the Parcel constructor
     * expects.
     */
    @Override
    public void writeToParcel( Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(startTime);
        dest.writeString(seatNumber);
        dest.writeLong(expireTime);
        dest.writeString(deeplink);
        dest.writeString(timeZone);
    }
}
