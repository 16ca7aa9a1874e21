/*
 * Holds a parcelable express-delivery summary: three deep links, an expiry time and three counts
 * (delivering, awaiting signature, signed). It extends the base bean, so writeToParcel writes the
 * inherited extra first and the Parcel constructor reads it back before its own fields. The only
 * constructor takes a Parcel, so instances come from CREATOR or from code in the same package or
 * in subclasses.
 */
package com.vivo.launchercopilot.data.superx;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 描述：Super X 数据 in express
 */
public class SuperXExpressBean extends BaseSuperXDataBean {

    /**
     * Deep links for a detail page and a scan action; they are stored and parcelled as plain
     * strings with no validation.
     */
    private String detailDeeplink;
    private String scanDeeplink;
    // 跳转到快递页
    private String allExpressDeeplink;
    // 过期时间
    private long expireTime;
    // 正在运输的
    private int deliveringCnt;
    // 待签收
    private int agentSignCnt;
    // 已签收
    private int signCnt;

    /**
     * Includes the links, expiry and counts, but not reportParams or the inherited extra.
     */
    @Override
    public String toString() {
        return "SuperXExpressBean{" +
                ", detailDeeplink='" + detailDeeplink + '\'' +
                ", scanDeeplink='" + scanDeeplink + '\'' +
                ", allExpressDeeplink='" + allExpressDeeplink + '\'' +
                ", expireTime=" + expireTime +
                ", deliveringCnt=" + deliveringCnt +
                ", agentSignCnt=" + agentSignCnt +
                ", singCnt=" + signCnt +
                '}';
    }

    public String getDetailDeeplink() {
        return detailDeeplink;
    }

    public void setDetailDeeplink(String detailDeeplink) {
        this.detailDeeplink = detailDeeplink;
    }

    public String getScanDeeplink() {
        return scanDeeplink;
    }

    public void setScanDeeplink(String scanDeeplink) {
        this.scanDeeplink = scanDeeplink;
    }

    public String getAllExpressDeeplink() {
        return allExpressDeeplink;
    }

    public void setAllExpressDeeplink(String allExpressDeeplink) {
        this.allExpressDeeplink = allExpressDeeplink;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    /**
     * These overrides read and write the same inherited reportParams field as the base accessors,
     * so behaviour is unchanged and reportParams is still not parcelled.
     */
    @Override
    public SuperXReportParams getReportParams() {
        return reportParams;
    }

    @Override
    public void setReportParams(SuperXReportParams reportParams) {
        this.reportParams = reportParams;
    }

    public int getDeliveringCnt() {
        return deliveringCnt;
    }

    public void setDeliveringCnt(int deliveringCnt) {
        this.deliveringCnt = deliveringCnt;
    }

    public int getAgentSignCnt() {
        return agentSignCnt;
    }

    public void setAgentSignCnt(int agentSignCnt) {
        this.agentSignCnt = agentSignCnt;
    }

    public int getSignCnt() {
        return signCnt;
    }

    public void setSignCnt(int signCnt) {
        this.signCnt = signCnt;
    }

    /**
     * Restores the base fields, then the links, expireTime and the three counts from the parcel.
     */
    protected SuperXExpressBean(Parcel in) {
        super(in);
        detailDeeplink = in.readString();
        scanDeeplink = in.readString();
        allExpressDeeplink = in.readString();
        expireTime = in.readLong();
        deliveringCnt = in.readInt();
        agentSignCnt = in.readInt();
        signCnt = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base data (extra) must go first to match super(in) in the constructor; the own
        // fields then follow in the order they are read: three strings, one long, three ints.
        super.writeToParcel(dest, flags);
        dest.writeString(detailDeeplink);
        dest.writeString(scanDeeplink);
        dest.writeString(allExpressDeeplink);
        dest.writeLong(expireTime);
        dest.writeInt(deliveringCnt);
        dest.writeInt(agentSignCnt);
        dest.writeInt(signCnt);
    }

    /**
     * Shadows the base CREATOR so that unparcelling yields a SuperXExpressBean with all its
     * fields.
     */
    public static final Parcelable.Creator<SuperXExpressBean> CREATOR = new Parcelable.Creator<SuperXExpressBean>() {
        @Override
        public SuperXExpressBean createFromParcel(Parcel in) {
            return new SuperXExpressBean(in);
        }

        @Override
        public SuperXExpressBean[] newArray(int size) {
            return new SuperXExpressBean[size];
        }
    };
}
