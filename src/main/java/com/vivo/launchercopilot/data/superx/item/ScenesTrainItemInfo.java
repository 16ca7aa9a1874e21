/*
 * Holds one train-trip card, filled from a SuperXTrainBean or from a Parcel. It carries trip and
 * ticket status codes, scheduled, ready and real start and end times, train, seat, station and
 * gate details, a deep link and an expiry. The bean constructor stamps businessKey as TRAIN and
 * copies the trip fields. The Parcel constructor and writeToParcel keep one matching order that
 * also carries businessKey and the report parameters. isSameTo lets a caller tell whether a newly
 * built card differs from an older one by comparing the trip content field by field.
 */
package com.vivo.launchercopilot.data.superx.item;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.vivo.launchercopilot.data.superx.SuperXTrainBean;

/**
 * trainStatus takes the TRAIN_STATUS_ codes and trainTicketStatus the TRAIN_TICK_STATUS_ codes.
 * Both are stored as given, without checking them against these constants.
 */
public class ScenesTrainItemInfo extends BaseScenesItemInfo {

    /**
     * 行程状态：默认（火车行程未下发时）
     */
    public static final int TRAIN_STATUS_DEFAULT  = -1;

    /**
     * Trip status codes are not contiguous: -1, 4, 5, 6, 7, 8, 9 and 11 are defined. Compare
     * against the named constants rather than testing ranges of values.
     */
    public static final int TRAIN_STATUS_ALTERNATE  = 6;

    public static final int TRAIN_STATUS_ARRIVED  = 4;

    public static final int TRAIN_STATUS_RETURN = 5;

    public static final int TRAIN_STATUS_CANCEL = 11;

    public static final int TRAIN_STATUS_DELAY = 9;

    public static final int TRAIN_STATUS_DEPARTURE = 7;

    public static final int TRAIN_STATUS_PLAN = 8;

    /**
     * 车票状态：默认（火车行程未下发时，或正向预约状态）
     */
    public static final int TRAIN_TICK_STATUS_DEFAULT  = -1;

    /**
     * 车票状态：预约车票
     */
    public static final int TRAIN_TICK_STATUS_BOOKING  = 0;

    /**
     * 车票状态：退车票
     */
    public static final int TRAIN_TICK_STATUS_REFUND = 1;

    /**
     * 车票状态：改签车票
     */
    public static final int TRAIN_TICK_STATUS_CHANGE = 2;

    /**
     * 车票状态：取消
     */
    public static final int TRAIN_TICK_STATUS_CANCEL = 3;

    //用于判断正常下发卡片逻辑
    private String notificationType = "";
    /**
     * Kept as text exactly as the bean delivers it. isSameTo compares it with TextUtils.equals, so
     * two nulls count as equal but null and an empty string do not.
     */
    private String mTrainDate;
    /**
     * Copied and parcelled like the other times, but isSameTo skips it. Two cards that differ only
     * in creation time therefore count as the same.
     */
    private long createCardTime;
    private long startTime;
    private long endTime;
    private long readyStartTime;
    private long readyEndTime;
    private long realStartTime;
    private long realEndTime;
    private int trainTicketStatus; // 车票状态
    private int trainStatus;  // 行程状态



    private String trainNumber;
    private String seatNumber;
    private String firstSeat;
    private String gate;
    private String startCity;
    private String endCity;
    private String startStation;
    private String endtStation;
    /**
     * An int, unlike the other seat fields. It is parcelled right after firstSeat, not in the
     * order the fields are declared.
     */
    private int seatCount;
    private long expireTime;
    private String deepLink;
    private String startCityTimeZone;//出发城市所属时区 例如Asia/Shanghai


    /**
     * createFromParcel delegates to the Parcel constructor, which must read fields in
     * writeToParcel's order.
     */
    public static final Parcelable.Creator<ScenesTrainItemInfo> CREATOR
        = new Parcelable.Creator<ScenesTrainItemInfo>() {
        @Override
        public ScenesTrainItemInfo createFromParcel(Parcel in) {
            return new ScenesTrainItemInfo(in);
        }

        @Override
        public ScenesTrainItemInfo[] newArray(int size) {
            return new ScenesTrainItemInfo[size];
        }
    };

    /**
     * After the superclass part, reads businessKey and then the fields in writeToParcel's order,
     * which differs from the declaration order. seatCount follows firstSeat, gate follows
     * endtStation, and the two report parameters come last. Any change must be made in both
     * methods at the same position.
     */
    protected ScenesTrainItemInfo(Parcel in) {
        super(in);
        businessKey = in.readString();
        notificationType = in.readString();
        mTrainDate = in.readString();
        createCardTime = in.readLong();
        startTime = in.readLong();
        endTime = in.readLong();
        readyStartTime = in.readLong();
        readyEndTime = in.readLong();
        realStartTime = in.readLong();
        realEndTime = in.readLong();
        trainTicketStatus = in.readInt();
        trainStatus = in.readInt();

        trainNumber = in.readString();
        seatNumber = in.readString();
        firstSeat = in.readString();
        seatCount = in.readInt();
        startCity = in.readString();
        endCity = in.readString();
        startStation = in.readString();
        endtStation = in.readString();
        gate = in.readString();
        deepLink = in.readString();
        expireTime = in.readLong();
        startCityTimeZone = in.readString();
        reportParamsSceneCode = in.readString();
        reportParamsStatus = in.readString();
    }

    /**
     * businessKey is set to TRAIN whatever the bean holds. Every other trip field is copied as
     * delivered, nulls included.
     */
    public ScenesTrainItemInfo(SuperXTrainBean bean) {
        businessKey = "TRAIN";
        notificationType = bean.getNotificationType();
        mTrainDate = bean.getTrainDate();
        createCardTime = bean.getCreateCardTime();
        startTime = bean.getStartTime();
        endTime = bean.getEndTime();
        readyStartTime = bean.getReadyStartTime();
        readyEndTime = bean.getReadyEndTime();
        realStartTime = bean.getRealStartTime();
        realEndTime = bean.getRealEndTime();
        trainTicketStatus = bean.getTrainTicketStatus();
        trainStatus = bean.getTrainStatus();
        trainNumber = bean.getTrainNumber();
        seatNumber = bean.getSeatNumber();
        seatCount = bean.getSeatCount();
        firstSeat = bean.getFirstSeat();
        startCity = bean.getStartCity();
        endCity = bean.getEndCity();
        startStation = bean.getStartStation();
        endtStation = bean.getEndStation();
        gate = bean.getGate();
        deepLink = bean.getDeepLink();
        expireTime = bean.getExpireTime();
        startCityTimeZone = bean.getStartCityTimeZone();
        // Report parameters are optional in the bean. When they are absent, the inherited report
        // fields keep their current values instead of failing on a null.
        if (null != bean.getReportParams()) {
            reportParamsSceneCode = bean.getReportParams().getSceneCode();
            reportParamsStatus = bean.getReportParams().getStatus();
        }
        initContentDescriptions(bean);
    }

    @Override
    public String toString() {
        return "ScenesTrainItemInfo{" +
                "businessKey='" + businessKey + '\'' +
                ", notificationType='" + notificationType + '\'' +
                ", mTrainDate='" + mTrainDate + '\'' +
                ", createCardTime=" + createCardTime +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", readyStartTime=" + readyStartTime +
                ", readyEndTime=" + readyEndTime +
                ", realStartTime=" + realStartTime +
                ", realEndTime=" + realEndTime +
                ", trainTicketStatus=" + trainTicketStatus +
                ", trainStatus=" + trainStatus +
                ", trainNumber='" + trainNumber + '\'' +
                ", seatNumber='" + seatNumber + '\'' +
                ", firstSeat='" + firstSeat + '\'' +
                ", seatCount='" + seatCount + '\'' +
                ", startCity='" + startCity + '\'' +
                ", endCity='" + endCity + '\'' +
                ", startStation='" + startStation + '\'' +
                ", endtStation='" + endtStation + '\'' +
                ", gate='" + gate + '\'' +
                ", deepLink='" + deepLink + '\'' +
                ", expireTime=" + expireTime +
                ", startCityTimeZone='" + startCityTimeZone + '\'' +
                ", reportParamsSceneCode='" + reportParamsSceneCode + '\'' +
                ", reportParamsStatus='" + reportParamsStatus + '\'' +
                '}';
    }

    public String getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }

    /**
     * Named after the field with its m prefix, and isSameTo calls it by this name.
     */
    public String getmTrainDate() {
        return mTrainDate;
    }

    public void setmTrainDate(String mTrainDate) {
        this.mTrainDate = mTrainDate;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getReadyStartTime() {
        return readyStartTime;
    }

    public void setReadyStartTime(long readyStartTime) {
        this.readyStartTime = readyStartTime;
    }

    public long getReadyEndTime() {
        return readyEndTime;
    }

    public void setReadyEndTime(long readyEndTime) {
        this.readyEndTime = readyEndTime;
    }

    public long getRealStartTime() {
        return realStartTime;
    }

    public void setRealStartTime(long realStartTime) {
        this.realStartTime = realStartTime;
    }

    public long getRealEndTime() {
        return realEndTime;
    }

    public void setRealEndTime(long realEndTime) {
        this.realEndTime = realEndTime;
    }

    public int getTrainTicketStatus() {
        return trainTicketStatus;
    }

    public void setTrainTicketStatus(int trainTicketStatus) {
        this.trainTicketStatus = trainTicketStatus;
    }

    public int getTrainStatus() {
        return trainStatus;
    }

    public void setTrainStatus(int trainStatus) {
        this.trainStatus = trainStatus;
    }

    public String getTrainNumber() {
        return trainNumber;
    }

    public void setTrainNumber(String trainNumber) {
        this.trainNumber = trainNumber;
    }

    public String getSeatNumber() {
        return seatNumber;
    }

    public void setSeatNumber(String seatNumber) {
        this.seatNumber = seatNumber;
    }

    public String getFirstSeat() {
        return firstSeat;
    }

    public void setFirstSeat(String firstSeat) {
        this.firstSeat = firstSeat;
    }

    public int getSeatCount() {
        return seatCount;
    }

    public void setSeatCount(int seatCount) {
        this.seatCount = seatCount;
    }

    public String getStartCity() {
        return startCity;
    }

    public void setStartCity(String startCity) {
        this.startCity = startCity;
    }

    public String getEndCity() {
        return endCity;
    }

    public void setEndCity(String endCity) {
        this.endCity = endCity;
    }

    public String getStartStation() {
        return startStation;
    }

    public void setStartStation(String startStation) {
        this.startStation = startStation;
    }

    public String getEndtStation() {
        return endtStation;
    }

    public void setEndtStation(String endtStation) {
        this.endtStation = endtStation;
    }

    public String getGate() {
        return gate;
    }

    public void setGate(String gate) {
        this.gate = gate;
    }

    public String getStartCityTimeZone() {
        return startCityTimeZone;
    }

    public void setStartCityTimeZone(String startCityTimeZone) {
        this.startCityTimeZone = startCityTimeZone;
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
     * Returns true only when oldInfo is a ScenesTrainItemInfo whose 22 trip fields all match.
     * Strings are compared with TextUtils.equals and numbers exactly. businessKey, createCardTime
     * and the report parameters are not compared, so two cards alike except for createCardTime
     * 1000 versus 2000 give true. The first mismatch returns false without checking the remaining
     * fields.
     */
    @Override
    public boolean isSameTo(BaseScenesItemInfo oldInfo) {
        if (null == oldInfo) {
            return false;
        }
        // A card of another subclass is never the same, whatever its shared fields hold.
        if (!(oldInfo instanceof ScenesTrainItemInfo)) {
            return false;
        }
        ScenesTrainItemInfo itemInfo = (ScenesTrainItemInfo) oldInfo;

        if (!TextUtils.equals(notificationType, itemInfo.getNotificationType())) {
            return false;
        }
        if (!TextUtils.equals(mTrainDate, itemInfo.getmTrainDate())) {
            return false;
        }
        if (startTime != itemInfo.getStartTime()) {
            return false;
        }
        if (endTime != itemInfo.getEndTime()) {
            return false;
        }
        if (readyStartTime != itemInfo.getReadyStartTime()) {
            return false;
        }
        if (readyEndTime != itemInfo.getReadyEndTime()) {
            return false;
        }
        if (realStartTime != itemInfo.getRealStartTime()) {
            return false;
        }
        if (realEndTime != itemInfo.getRealEndTime()) {
            return false;
        }
        if (trainTicketStatus != itemInfo.getTrainTicketStatus()) {
            return false;
        }
        if (trainStatus != itemInfo.getTrainStatus()) {
            return false;
        }
        if (!TextUtils.equals(trainNumber, itemInfo.getTrainNumber())) {
            return false;
        }
        if (!TextUtils.equals(seatNumber, itemInfo.getSeatNumber())) {
            return false;
        }
        if (!TextUtils.equals(firstSeat, itemInfo.getFirstSeat())) {
            return false;
        }
        if (seatCount != itemInfo.getSeatCount()) {
            return false;
        }
        if (!TextUtils.equals(startCity, itemInfo.getStartCity())) {
            return false;
        }
        if (!TextUtils.equals(endCity, itemInfo.getEndCity())) {
            return false;
        }
        if (!TextUtils.equals(startStation, itemInfo.getStartStation())) {
            return false;
        }
        if (!TextUtils.equals(endtStation, itemInfo.getEndtStation())) {
            return false;
        }
        if (!TextUtils.equals(gate, itemInfo.getGate())) {
            return false;
        }
        if (!TextUtils.equals(deepLink, itemInfo.getDeepLink())) {
            return false;
        }
        // Reads the other card's private field directly, which Java allows within the same class.
        // It holds the same value getExpireTime returns.
        if (expireTime != itemInfo.expireTime) {
            return false;
        }
        if (!TextUtils.equals(startCityTimeZone, itemInfo.getStartCityTimeZone())) {
            return false;
        }
        // Reached only when every compared field matched.
        return true;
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

    public long getCreateCardTime() {
        return createCardTime;
    }

    public void setCreateCardTime(long createCardTime) {
        this.createCardTime = createCardTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass data goes first, then businessKey, so that the Parcel constructor reads them
        // back in the same order. The report parameters are written last here and read last there.
        super.writeToParcel(dest, flags);
        dest.writeString(businessKey);
        dest.writeString(notificationType);
        dest.writeString(mTrainDate);
        dest.writeLong(createCardTime);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeLong(readyStartTime);
        dest.writeLong(readyEndTime);
        dest.writeLong(realStartTime);
        dest.writeLong(realEndTime);
        dest.writeInt(trainTicketStatus);
        dest.writeInt(trainStatus);
        dest.writeString(trainNumber);
        dest.writeString(seatNumber);
        dest.writeString(firstSeat);
        // Written at the same position where the Parcel constructor reads seatCount with readInt.
        dest.writeInt(seatCount);
        dest.writeString(startCity);
        dest.writeString(endCity);
        dest.writeString(startStation);
        dest.writeString(endtStation);
        dest.writeString(gate);
        dest.writeString(deepLink);
        dest.writeLong(expireTime);
        dest.writeString(startCityTimeZone);
        dest.writeString(reportParamsSceneCode);
        dest.writeString(reportParamsStatus);
    }
}
