/*
 * Holds a meeting card: id, topic, state, begin and end times, place, remark, convener, a conflict
 * list, the place and times from before a cancellation, a deep link, an expiry and a time zone.
 * Its only constructor takes a Parcel and calls super(in), which restores just the inherited
 * extra. No writeToParcel or CREATOR is declared here, so parcelling carries extra alone and all
 * the meeting fields keep their defaults after unparcelling.
 */
package com.vivo.launchercopilot.data.superx;

import android.os.Parcel;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * 描述：Super X 数据 in meeting
 */
public class SuperXMeetingBean extends BaseSuperXDataBean {

    //会议 id
    private int id;
    //会议主题
    private String topic;
    // 会议状态
    private int state;
    //会议开始时间
    private long beginTime;
    //会议结束时间
    private long endTime;
    //地址/地点
    private String place;
    //备注
    private String remark;
    //召集人
    private String convener;
    //冲突
    private ArrayList conflict;
    //取消之前的会议地点
    private String canceledMeetingPlace;
    //取消之前的会议开始时间
    private long canceledBeginTime;
    //取消之前的会议结束时间
    private long canceledEndTime;
    //跳转到会议信息详情页
    private String deepLink;
    //过期时间
    private long expireTime;
    private String timeZone;

    /**
     * Null and empty both give "", so callers need no null check; toString still prints the raw
     * value, which may be null.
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

    /**
     * Reads only the base extra; the fields declared here are not read, so a new instance has
     * zeros and nulls, including a null conflict.
     */
    protected SuperXMeetingBean(Parcel in) {
        super(in);
    }

    /**
     * Lists every meeting field, including timeZone as stored, but not reportParams or extra.
     */
    @Override
    public String toString() {
        return "SuperXMeetingBean{" +
                "id=" + id +
                ", topic='" + topic + '\'' +
                ", state=" + state +
                ", beginTime=" + beginTime +
                ", endTime=" + endTime +
                ", timeZone='" + timeZone + '\'' +
                ", place='" + place + '\'' +
                ", remark='" + remark + '\'' +
                ", convener='" + convener + '\'' +
                ", conflict=" + conflict +
                ", canceledMeetingPlace='" + canceledMeetingPlace + '\'' +
                ", canceledBeginTime=" + canceledBeginTime +
                ", canceledEndTime=" + canceledEndTime +
                ", deepLink='" + deepLink + '\'' +
                ", expireTime=" + expireTime +
                '}';
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getConvener() {
        return convener;
    }

    public void setConvener(String convener) {
        this.convener = convener;
    }

    /**
     * Raw ArrayList with no element type; it returns null until setConflict has been called, and
     * is never null afterwards.
     */
    public ArrayList getConflict() {
        return conflict;
    }

    public void setConflict(ArrayList conflict) {
        // A null argument is replaced by a new empty list, so setConflict(null) clears the
        // conflicts rather than storing null.
        if (conflict == null) {
            conflict = new ArrayList();
        }
        this.conflict = conflict;
    }

    public String getCanceledMeetingPlace() {
        return canceledMeetingPlace;
    }

    public void setCanceledMeetingPlace(String canceledMeetingPlace) {
        this.canceledMeetingPlace = canceledMeetingPlace;
    }

    /**
     * canceledBeginTime and canceledEndTime hold the times from before a cancellation and are set
     * separately from beginTime and endTime; no setter copies one into the other.
     */
    public long getCanceledBeginTime() {
        return canceledBeginTime;
    }

    public void setCanceledBeginTime(long canceledBeginTime) {
        this.canceledBeginTime = canceledBeginTime;
    }

    public long getCanceledEndTime() {
        return canceledEndTime;
    }

    public void setCanceledEndTime(long canceledEndTime) {
        this.canceledEndTime = canceledEndTime;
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
}
