package com.vivo.launchercopilot.data.superx;

import android.os.Parcel;

/**
 * 描述：Super X 数据 in express
 */
public class SuperXExpressBean extends BaseSuperXDataBean {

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
     * Starts with a comma before detailDeeplink and labels signCnt as singCnt. Log parsers see
     * exactly this text.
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
     * Same behaviour as the base accessor; it only returns and stores the inherited field.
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
     * Only the base extra is restored from the parcel. Links, expireTime and the three counts keep
     * their defaults of null or 0.
     */
    protected SuperXExpressBean(Parcel in) {
        super(in);
    }
}
