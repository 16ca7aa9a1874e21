/*
 * Holds one meeting card (topic, state, begin and end times, time zone, place, deep link, expiry)
 * as a BaseScenesItemInfo subtype that can travel through an Android Parcel. Instances come from a
 * SuperXMeetingBean, from a Parcel through CREATOR, or from createDebugItemInfo, which fills in a
 * sample one-hour meeting starting now. writeToParcel writes the base part and then the fields,
 * and the Parcel constructor reads them back in that same order. The remaining members are
 * accessors, and getTimeZone turns a missing zone into an empty string.
 */
package com.vivo.launchercopilot.data.superx.item;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.vivo.launchercopilot.data.superx.SuperXMeetingBean;

public class ScenesMeetingItemInfo extends BaseScenesItemInfo {

    /**
     * Public codes for the state field, with -1 as the initial state that the debug item uses.
     */
    public static final int MEETING_STATE_INITIAL = -1;
    public static final int MEETING_STATE_CANCEL = 1;
    public static final int MEETING_STATE_CHANGE = 2;
    public static final int MEETING_STATE_CONFLICT = 3;
    private int meetingId;
    private String topic;
    private int state;
    private long beginTime;
    private long endTime;
    private String timeZone;
    private String place;
    private String deepLink;
    private long expireTime;

    /**
     * Copies each field from the bean. The two report fields are assigned only when the bean
     * carries report params, and initContentDescriptions is called last, after every field is set.
     */
    public ScenesMeetingItemInfo(SuperXMeetingBean meetingBean) {
        meetingId = meetingBean.getId();
        topic = meetingBean.getTopic();
        state = meetingBean.getState();
        beginTime = meetingBean.getBeginTime();
        endTime = meetingBean.getEndTime();
        timeZone = meetingBean.getTimeZone();
        place = meetingBean.getPlace();
        deepLink = meetingBean.getDeepLink();
        expireTime = meetingBean.getExpireTime();
        if (meetingBean.getReportParams() != null) {
            reportParamsSceneCode = meetingBean.getReportParams().getSceneCode();
            reportParamsStatus = meetingBean.getReportParams().getStatus();
        }
        initContentDescriptions(meetingBean);
    }

    /**
     * Reached only through createDebugItemInfo, which fills in the sample fields itself.
     */
    private ScenesMeetingItemInfo() {
    }

    @Override
    public String toString() {
        return "ScenesMeetingItemInfo{"
                + "meetingId=" + meetingId
                + ", topic='" + topic + '\''
                + ", state=" + state
                + ", beginTime=" + beginTime
                + ", endTime=" + endTime
                + ", timeZone='" + timeZone + '\''
                + ", place='" + place + '\''
                + ", reportParamsSceneCode='" + reportParamsSceneCode + '\''
                + ", reportParamsStatus='" + reportParamsStatus + '\''
                + ", deepLink='" + deepLink + '\''
                + ", expireTime=" + expireTime
                + '}';
    }

    /**
     * Builds a sample item with itemId "meeting_10086" and state -1. The meeting begins at the
     * current wall-clock time and ends one hour later, so a begin of 1,700,000,000,000 gives an
     * end of 1,700,003,600,000. meetingId and expireTime stay 0, and timeZone and deepLink stay
     * null.
     */
    public static BaseScenesItemInfo createDebugItemInfo() {
        ScenesMeetingItemInfo testData = new ScenesMeetingItemInfo();
        testData.itemId = "meeting_10086";
        testData.topic = "test topic";
        testData.state = MEETING_STATE_INITIAL;
        testData.beginTime = System.currentTimeMillis();
        testData.endTime = testData.beginTime + DateUtils.HOUR_IN_MILLIS;
        testData.place = "Bm 6-2";
        return testData;
    }

    public int getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(int meetingId) {
        this.meetingId = meetingId;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    /**
     * Returns "" for both a null and an empty zone, so callers never receive null, even from the
     * debug item, whose timeZone is never set.
     */
    public String getTimeZone() {
        if (TextUtils.isEmpty(timeZone)) {
            return "";
        }
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    @Override
    public String getReportParamsSceneCode() {
        return reportParamsSceneCode;
    }

    public void setReportParamsSceneCode(String reportParamsSceneCode) {
        this.reportParamsSceneCode = reportParamsSceneCode;
    }

    @Override
    public String getReportParamsStatus() {
        return reportParamsStatus;
    }

    public void setReportParamsStatus(String reportParamsStatus) {
        this.reportParamsStatus = reportParamsStatus;
    }

    /**
     * Writes the base part first, then the fields in the order the Parcel constructor reads them;
     * the two methods must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(meetingId);
        dest.writeString(topic);
        dest.writeInt(state);
        dest.writeLong(beginTime);
        dest.writeLong(endTime);
        dest.writeString(timeZone);
        dest.writeString(place);
        dest.writeString(deepLink);
        dest.writeLong(expireTime);
        dest.writeString(reportParamsSceneCode);
        dest.writeString(reportParamsStatus);
    }

    /**
     * Must read in writeToParcel's order: super(in) first, then each field with the same type it
     * was written as, or later fields pick up the wrong bytes.
     */
    protected ScenesMeetingItemInfo(Parcel in) {
        super(in);
        meetingId = in.readInt();
        topic = in.readString();
        state = in.readInt();
        beginTime = in.readLong();
        endTime = in.readLong();
        timeZone = in.readString();
        place = in.readString();
        deepLink = in.readString();
        expireTime = in.readLong();
        reportParamsSceneCode = in.readString();
        reportParamsStatus = in.readString();
    }

    /**
     * Factory the Android framework finds by the name CREATOR; newArray returns an array of nulls
     * of the requested size.
     */
    public static final Parcelable.Creator<ScenesMeetingItemInfo> CREATOR =
            new Parcelable.Creator<ScenesMeetingItemInfo>() {
        @Override
        public ScenesMeetingItemInfo createFromParcel(Parcel in) {
            return new ScenesMeetingItemInfo(in);
        }

        @Override
        public ScenesMeetingItemInfo[] newArray(int size) {
            return new ScenesMeetingItemInfo[size];
        }
    };

    /**
     * A value of 0 declares that the written contents hold no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
