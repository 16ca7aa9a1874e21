/*
 * Express-package scene card that copies deep links, an expiry time and per-state package counts
 * from a SuperXExpressBean. It carries them across processes through the base Parcel layout
 * followed by its own fields. isSameTo treats two cards as the same when the item id and all three
 * deep links match. A change that only touches the counts or the expiry therefore does not make a
 * card differ.
 */
package com.vivo.launchercopilot.data.superx.item;

import android.os.Parcel;
import android.text.TextUtils;

import com.vivo.launchercopilot.data.superx.SuperXExpressBean;

public class ScenesExpressItemInfo extends BaseScenesItemInfo {

    // ***包裹状态类型***
    // 代签收
    public static final String EXPRESS_STATUS_PENDING = "AGENT_SIGN";
    // 派送中
    public static final String EXPRESS_STATUS_DELIVERING = "DELIVERING";
    // 已收货
    public static final String EXPRESS_STATUS_RECEIVED = "SIGN";

    private String status;
    /**
     * Set only through setStatusStr and shown in toString. Like status, it is not in the Parcel
     * layout, so it reads null after unparcelling.
     */
    private String statusStr;

    private String detailDeeplink;
    private String scanDeeplink;
    private String allExpressDeeplink;
    private long expireTime;
    /**
     * Package counts per state, copied from the bean and parcelled, but ignored by isSameTo.
     */
    private int deliveringCnt;
    private int agentSignCnt;
    private int signCnt;

    /**
     * Reads the base fields through super(in) first, then its own in exactly the order
     * writeToParcel writes them; changing either side alone shifts every later read.
     */
    protected ScenesExpressItemInfo(Parcel in) {
        super(in);
        detailDeeplink = in.readString();
        scanDeeplink = in.readString();
        allExpressDeeplink = in.readString();
        expireTime = in.readLong();
        deliveringCnt = in.readInt();
        agentSignCnt = in.readInt();
        signCnt = in.readInt();
    }
    /**
     * A subclass CREATOR, so unparcelling yields a ScenesExpressItemInfo with the extra fields;
     * the base CREATOR would stop after the base fields.
     */
    public static final Creator<ScenesExpressItemInfo> CREATOR = new Creator<ScenesExpressItemInfo>() {
        @Override
        public ScenesExpressItemInfo createFromParcel(Parcel in) {
            return new ScenesExpressItemInfo(in);
        }

        @Override
        public ScenesExpressItemInfo[] newArray(int size) {
            return new ScenesExpressItemInfo[size];
        }
    };

    public void setSignCnt(int signCnt) {
        this.signCnt = signCnt;
    }

    /**
     * Copies fields one to one from the bean. itemId and timeStamp stay unset, and businessKey
     * keeps "unknown". Unlike ScenesFilmItemInfo, it does not call initContentDescriptions, so
     * contentDescriptions stays null.
     */
    public ScenesExpressItemInfo(SuperXExpressBean baseSuperXDataBean) {
        this.detailDeeplink = baseSuperXDataBean.getDetailDeeplink();
        this.scanDeeplink = baseSuperXDataBean.getScanDeeplink();
        this.allExpressDeeplink = baseSuperXDataBean.getAllExpressDeeplink();
        this.expireTime = baseSuperXDataBean.getExpireTime();
        this.deliveringCnt = baseSuperXDataBean.getDeliveringCnt();
        this.agentSignCnt = baseSuperXDataBean.getAgentSignCnt();
        this.signCnt = baseSuperXDataBean.getSignCnt();
        // Report parameters are optional: when absent, both report fields stay null instead of
        // failing.
        if(baseSuperXDataBean.getReportParams() != null) {
            this.reportParamsSceneCode = baseSuperXDataBean.getReportParams().getSceneCode();
            this.reportParamsStatus = baseSuperXDataBean.getReportParams().getStatus();
        }

    }

    @Override
    public boolean isSameTo(BaseScenesItemInfo newData){
        if(!(newData instanceof ScenesExpressItemInfo)) {
            return false;
        }

        if (newData == null) {
            return false;
        }

        ScenesExpressItemInfo newData_ = (ScenesExpressItemInfo)newData;

        if(!TextUtils.equals(this.itemId, newData.itemId)) {
            return false;
        }
        if(!TextUtils.equals(this.detailDeeplink, newData_.getDetailDeeplink())) {
            return false;
        }
        if(!TextUtils.equals(this.scanDeeplink, newData_.getScanDeeplink())) {
            return false;
        }
        if(!TextUtils.equals(this.allExpressDeeplink, newData_.getAllExpressDeeplink())) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Omits itemId, timeStamp and the three counts, so two logged cards that look identical
        // may still differ in those.
        return "ScenesExpressItemInfo{" +
                "status='" + status + '\'' +
                ", statusStr='" + statusStr + '\'' +
                ", detailDeeplink='" + detailDeeplink + '\'' +
                ", scanDeeplink='" + scanDeeplink + '\'' +
                ", allExpressDeeplink='" + allExpressDeeplink + '\'' +
                ", expireTime=" + expireTime +
                ", reportParamsSceneCode='" + reportParamsSceneCode + '\'' +
                ", reportParamsStatus='" + reportParamsStatus + '\'' +
                '}';
    }

    @Override
    public String getReportParamsStatus() {
        return reportParamsStatus;
    }

    public void setReportParamsStatus(String reportParamsStatus) {
        this.reportParamsStatus = reportParamsStatus;
    }

    @Override
    public String getReportParamsSceneCode() {
        return reportParamsSceneCode;
    }

    public void setReportParamsSceneCode(String reportParamsSceneCode) {
        this.reportParamsSceneCode = reportParamsSceneCode;
    }

    public void setStatusStr(String statusStr) {
        this.statusStr = statusStr;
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


    /**
     * Writes the base fields first via super, then the express fields in the order the Parcel
     * constructor reads them.
     */
    @Override
    public void writeToParcel( Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(detailDeeplink);
        dest.writeString(scanDeeplink);
        dest.writeString(allExpressDeeplink);
        dest.writeLong(expireTime);
        dest.writeInt(deliveringCnt);
        dest.writeInt(agentSignCnt);
        dest.writeInt(signCnt);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
