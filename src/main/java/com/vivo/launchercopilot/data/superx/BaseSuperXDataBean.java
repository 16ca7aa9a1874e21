/*
 * Base for the parcelable SuperX data beans: it holds reportParams and an extra string, but only
 * extra goes into a Parcel, so reportParams comes back null after a round trip.
 */
package com.vivo.launchercopilot.data.superx;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 描述：所有的数据bean的基类
 */
public class BaseSuperXDataBean implements Parcelable {
    // 上报参数信息
    protected SuperXReportParams reportParams;
    private String extra;

    /**
     * The subclasses here call this first, so extra is the first value read; their writeToParcel
     * must likewise call super first to keep the same order.
     */
    protected BaseSuperXDataBean(Parcel in) {
        extra = in.readString();
    }

    public BaseSuperXDataBean() {

    }

    public SuperXReportParams getReportParams() {
        return reportParams;
    }

    public void setReportParams(SuperXReportParams reportParams) {
        this.reportParams = reportParams;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public static final Creator<BaseSuperXDataBean> CREATOR = new Creator<BaseSuperXDataBean>() {
        @Override
        public BaseSuperXDataBean createFromParcel(Parcel in) {
            return new BaseSuperXDataBean(in);
        }

        @Override
        public BaseSuperXDataBean[] newArray(int size) {
            return new BaseSuperXDataBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(extra);
    }
}
