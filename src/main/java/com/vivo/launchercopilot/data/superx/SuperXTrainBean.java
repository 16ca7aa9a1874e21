/*
 * Carries one train-trip notification as plain mutable fields, adding trip, seat, station and time
 * details to the shared fields of BaseSuperXDataBean. No method derives, converts or validates a
 * value. Each setter stores its argument as given, null included, and each getter returns it
 * unchanged, so the long and int fields read 0 until set. The only logic is toString, which prints
 * every field declared in this class, in declaration order, and none of the inherited ones.
 */
package com.vivo.launchercopilot.data.superx;

/**
 * Defines no constants for its int codes, so trainTicketStatus and trainStatus hold whatever
 * numbers the filling code supplies, and a 0 cannot be told apart from a field that was never set.
 */
public class SuperXTrainBean extends BaseSuperXDataBean {

    /**
     * 事件Code
     */
    private String notificationType;
    /**
     * 乘车日期
     */
    private String trainDate;

    /**
     * 创建卡片的时间
     */
    private long createCardTime;

    /**
     * 开车时间(24小时)
     */
    private long startTime;
    /**
     * 到站时间(24小时)
     */
    private long endTime;
    /**
     * 开始候车
     */
    private long readyStartTime;
    /**
     * 停止候车
     */
    private long readyEndTime;
    /**
     * 开车时间(24小时)真实
     */
    private long realStartTime;
    /**
     * 到站时间(24小时)真实
     */
    private long realEndTime;
    /**
     * 火车票状态(退票/改签)
     */
    private int trainTicketStatus;
    /**
     * 火车状态（是否晚点）
     */
    private int trainStatus;
    /**
     * 车次（高铁/动车）
     */
    private String trainNumber;
    /**
     * 座位号
     */
    private String seatNumber;
    /**
     * 第一个座位号
     */
    private String firstSeat;
    /**
     * 座位数量
     */
    private int seatCount;
    /**
     * 出发城市
     */
    private String startCity;
    /**
     * 到达城市
     */
    private String endCity;

    /**
     * 始发站
     */
    private String startStation;
    /**
     * 终点站
     */
    private String endStation;
    /**
     * 检票口
     */
    private String gate;
    /**
     * 页面跳转deeplink
     */
    private String deepLink;
    /**
     * 卡片过期时间
     */
    private long expireTime;
    /**
     * 出发地时区
     */
    private String startCityTimeZone;

    public String getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }

    /**
     * The travel date stays a String beside the long time fields; nothing here parses it or checks
     * that it matches startTime, so the two can disagree.
     */
    public String getTrainDate() {
        return trainDate;
    }

    public void setTrainDate(String trainDate) {
        this.trainDate = trainDate;
    }

    /**
     * Planned departure time. realStartTime holds the actual one, and no code here copies one into
     * the other, so a reader that wants the delay-adjusted value must read realStartTime itself.
     */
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

    /**
     * readyStartTime and readyEndTime bound the waiting window, but nothing checks that the start
     * comes before the end or before startTime.
     */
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

    /**
     * firstSeat, seatNumber and seatCount are stored independently, so a seatCount of 3 with a
     * single seatNumber is kept as is; nothing reconciles them.
     */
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

    public String getEndStation() {
        return endStation;
    }

    public void setEndStation(String endStation) {
        this.endStation = endStation;
    }

    public String getGate() {
        return gate;
    }

    public void setGate(String gate) {
        this.gate = gate;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    /**
     * Returned as stored. This class never compares it with the current time, so deciding when the
     * card has expired is left to callers.
     */
    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    /**
     * Returns null when unset, unlike ScenesFilmItemInfo.getTimeZone, which turns null or empty
     * into an empty string.
     */
    public String getStartCityTimeZone() {
        return startCityTimeZone;
    }

    public void setStartCityTimeZone(String startCityTimeZone) {
        this.startCityTimeZone = startCityTimeZone;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and print as null when unset. Numeric fields
        // print bare, so an unset time shows as 0. deepLink is printed in full, so log output
        // contains the link.
        return "SuperXTrainBean{" +
                "notificationType='" + notificationType + '\'' +
                ", trainDate='" + trainDate + '\'' +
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
                ", seatCount=" + seatCount +
                ", startCity='" + startCity + '\'' +
                ", endCity='" + endCity + '\'' +
                ", startStation='" + startStation + '\'' +
                ", endStation='" + endStation + '\'' +
                ", gate='" + gate + '\'' +
                ", deepLink='" + deepLink + '\'' +
                ", expireTime=" + expireTime +
                ", startCityTimeZone='" + startCityTimeZone + "'" +
                '}';
    }

    /**
     * Card creation time, stored apart from startTime and expireTime. Nothing here fills it
     * automatically, so it stays 0 unless a caller sets it.
     */
    public long getCreateCardTime() {
        return createCardTime;
    }

    public void setCreateCardTime(long createCardTime) {
        this.createCardTime = createCardTime;
    }
}
