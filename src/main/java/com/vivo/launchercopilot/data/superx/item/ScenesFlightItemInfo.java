/*
 * Holds one flight card's data: scheduled, estimated and actual times, cities, airports,
 * terminals, gates, baggage, ticket and flight status, deep link and expiry. It is a
 * BaseScenesItemInfo subtype that can travel through an Android Parcel. An instance is built from
 * a SuperXFlightBean by copying each field and the optional report params. It can also be rebuilt
 * from a Parcel through CREATOR, which reads the fields back in exactly the order writeToParcel
 * wrote them after the base class's part. Two time getters pick the most current departure or
 * arrival time for sorting, preferring actual over estimated over scheduled, and
 * createDebugItemInfo yields a nearly empty instance tagged "FLIGHT".
 */
package com.vivo.launchercopilot.data.superx.item;

import android.os.Parcel;
import android.os.Parcelable;

import com.vivo.launchercopilot.data.superx.SuperXFlightBean;

public class ScenesFlightItemInfo extends BaseScenesItemInfo {

    /**
     * Named codes for the ticket state kept in flightTicketStatus, 0 to 3, with -1 named as the
     * default.
     */
    private static final int FLIGHT_TICKET_STATUS_BOOKING = 0;
    private static final int FLIGHT_TICKET_STATUS_REFUND = 1;
    private static final int FLIGHT_TICKET_STATUS_CHANGE = 2;
    private static final int FLIGHT_TICKET_STATUS_CANCEL = 3;
    private static final int FLIGHT_TICKET_STATUS_DEFAULT = -1;
    /**
     * Named codes for the value kept in flightStatus, with -1 named as the default; the listed
     * values run 4 to 9 and then 11.
     */
    private static final int FLIGHT_STATUS_DEFAULT = -1;
    private static final int FLIGHT_STATUS_ARRIVED = 4;
    private static final int FLIGHT_STATUS_RETURN = 5;
    private static final int FLIGHT_STATUS_ALTERNATE = 6;
    private static final int FLIGHT_STATUS_DEPARTURE = 7;
    private static final int FLIGHT_STATUS_PLAN = 8;
    private static final int FLIGHT_STATUS_DELAY = 9;
    private static final int FLIGHT_STATUS_CANCEL = 11;
    /**
     * Parcelable factory that the Android framework looks up by the name CREATOR to rebuild
     * instances; createFromParcel delegates to the Parcel constructor, and newArray returns an
     * array of nulls of the requested length.
     */
    public static final Parcelable.Creator<ScenesFlightItemInfo> CREATOR =
            new Parcelable.Creator<ScenesFlightItemInfo>() {

                @Override
                public ScenesFlightItemInfo createFromParcel(Parcel parcel) {
                    return new ScenesFlightItemInfo(parcel);
                }

                @Override
                public ScenesFlightItemInfo[] newArray(int size) {
                    return new ScenesFlightItemInfo[size];
                }
            };

    /**
     * The empty string survives only in the debug instance, because both other constructors
     * overwrite it with whatever the bean or parcel holds, null included.
     */
    private String notificationType = "";           // 元素变更类型
    private String flightDate;
    private long createCardTime;
    // 计划起飞时间
    private long startTime;
    // 计划降落时间
    private long endTime;
    // 预计起飞时间
    private long readyStartTime;
    // 预计降落时间
    private long readyEndTime;
    // 实际起飞时间
    private long realStartTime;
    // 实际降落时间
    private long realEndTime;

    private String startCityTimeZone;
    private String endCityTimeZone;
    private String airlineCompany;       // 航空公司
    private int flightTicketStatus;      // 机票状态
    private int flightStatus;            // 航班状态

    private String flightNumber;         // 航班号
    private String startCity;            // 出发地
    private String endCity;              // 目的地
    private String startTerminal;        // 出发终端号
    private String endTerminal;          // 到达终端号

    private String startAirport;         // 出发机场
    private String endAirport;           // 到达机场
    private String ticketCheckNumber;
    private String boardingGate;         // 待登机口
    private String oldBoardingGate;      // 旧登机口
    private boolean boardingGateChange;   // 登机口变更

    private String baggageNumber;        // 行李号
    private String oldBaggageNumber;     // 旧行李号
    private boolean baggageNumberChange; // 行李号变更

    private String deepLink;
    private long expireTime;
    private int ticketSource;

    /**
     * Rebuilds an instance written by writeToParcel. super(in) consumes the base class's part
     * first, then each field is read with the same type and in the same position as it was
     * written. Moving, adding or dropping a read without the matching change in writeToParcel
     * shifts every later value onto the wrong field.
     */
    protected ScenesFlightItemInfo(Parcel in) {
        super(in);
        businessKey = in.readString();
        notificationType = in.readString();
        flightDate = in.readString();
        createCardTime = in.readLong();
        startTime = in.readLong();
        endTime = in.readLong();
        readyStartTime = in.readLong();
        readyEndTime = in.readLong();
        realStartTime = in.readLong();
        realEndTime = in.readLong();
        startCityTimeZone = in.readString();
        endCityTimeZone = in.readString();
        airlineCompany = in.readString();
        flightTicketStatus = in.readInt();
        flightStatus = in.readInt();
        flightNumber = in.readString();
        startCity = in.readString();
        endCity = in.readString();
        startTerminal = in.readString();
        endTerminal = in.readString();
        startAirport = in.readString();
        endAirport = in.readString();
        ticketCheckNumber = in.readString();
        boardingGate = in.readString();
        oldBoardingGate = in.readString();
        // Booleans travel as one byte, and any non-zero byte reads back as true, matching the 1 or
        // 0 that writeToParcel writes.
        boardingGateChange = in.readByte() != 0;
        baggageNumber = in.readString();
        oldBaggageNumber = in.readString();
        baggageNumberChange = in.readByte() != 0;
        deepLink = in.readString();
        expireTime = in.readLong();
        ticketSource = in.readInt();
        // The two report fields are the last values in the stream, after ticketSource, mirroring
        // the end of writeToParcel.
        reportParamsSceneCode = in.readString();
        reportParamsStatus = in.readString();
    }

    /**
     * Copies every field from the bean and tags the item with the business key "FLIGHT". When the
     * bean has no report params, the two report fields are not assigned here and keep whatever
     * value the base class left in them. initContentDescriptions is called only after all fields
     * have been copied.
     */
    public ScenesFlightItemInfo(SuperXFlightBean flightBean) {
        businessKey = "FLIGHT";
        notificationType = flightBean.getNotificationType();
        flightDate = flightBean.getFlightDate();
        createCardTime = flightBean.getCreateCardTime();
        startTime = flightBean.getStartTime();
        endTime = flightBean.getEndTime();
        readyStartTime = flightBean.getReadyStartTime();
        readyEndTime = flightBean.getReadyEndTime();
        realStartTime = flightBean.getRealStartTime();
        realEndTime = flightBean.getRealEndTime();
        startCityTimeZone = flightBean.getStartCityTimeZone();
        endCityTimeZone = flightBean.getEndCityTimezone();
        airlineCompany = flightBean.getAirlineCompany();
        flightTicketStatus = flightBean.getFlightTicketStatus();
        flightStatus = flightBean.getFlightStatus();
        flightNumber = flightBean.getFlightNumber();
        startCity = flightBean.getStartCity();
        endCity = flightBean.getEndCity();
        startAirport = flightBean.getStartAirport();
        endAirport = flightBean.getEndAirport();
        startTerminal = flightBean.getStartTerminal();
        endTerminal = flightBean.getEndTerminal();
        ticketCheckNumber = flightBean.getTicketCheckNumber();
        boardingGate = flightBean.getBoardingGate();
        oldBoardingGate = flightBean.getOldBoardingGate();
        boardingGateChange = flightBean.isBoardingGateChange();
        baggageNumber = flightBean.getBaggageNumber();
        oldBaggageNumber = flightBean.getOldBaggageNumber();
        baggageNumberChange = flightBean.isBaggageNumberChange();
        deepLink = flightBean.getDeepLink();
        expireTime = flightBean.getExpireTime();
        ticketSource = flightBean.getTicketSource();
        if (flightBean.getReportParams() != null) {
            reportParamsSceneCode = flightBean.getReportParams().getSceneCode();
            reportParamsStatus = flightBean.getReportParams().getStatus();
        }
        initContentDescriptions(flightBean);
    }

    public String getStartTerminal() {
        return startTerminal;
    }

    /**
     * Reached only through createDebugItemInfo; it sets the business key and leaves every other
     * field at its Java default, apart from the empty notificationType.
     */
    private ScenesFlightItemInfo() {
        businessKey = "FLIGHT";
    }

    /**
     * Returns an instance with no flight data. Every time is 0, so both sorting getters return 0,
     * each int status is 0 rather than -1, and the string fields other than businessKey and
     * notificationType are null.
     */
    public static ScenesFlightItemInfo createDebugItemInfo() {
        return new ScenesFlightItemInfo();
    }

    /**
     * Lists the flight fields and businessKey for logging; the report fields and the other
     * base-class fields are not part of the text.
     */
    @Override
    public String toString() {
        return "ScenesFlightItemInfo{"
                + "businessKey='" + businessKey + '\''
                + ", notificationType='" + notificationType + '\''
                + ", flightDate='" + flightDate + '\''
                + ", createCardTime=" + createCardTime
                + ", startTime=" + startTime
                + ", endTime=" + endTime
                + ", readyStartTime=" + readyStartTime
                + ", readyEndTime=" + readyEndTime
                + ", realStartTime=" + realStartTime
                + ", realEndTime=" + realEndTime
                + ", startCityTimeZone='" + startCityTimeZone + '\''
                + ", endCityTimeZone='" + endCityTimeZone + '\''
                + ", airlineCompany='" + airlineCompany + '\''
                + ", flightTicketStatus=" + flightTicketStatus
                + ", flightStatus=" + flightStatus
                + ", flightNumber='" + flightNumber + '\''
                + ", startCity='" + startCity + '\''
                + ", endCity='" + endCity + '\''
                + ", startTerminal='" + startTerminal + '\''
                + ", endTerminal='" + endTerminal + '\''
                + ", startAirport='" + startAirport + '\''
                + ", endAirport='" + endAirport + '\''
                + ", ticketCheckNumber='" + ticketCheckNumber + '\''
                + ", boardingGate='" + boardingGate + '\''
                + ", oldBoardingGate='" + oldBoardingGate + '\''
                + ", boardingGateChange=" + boardingGateChange
                + ", baggageNumber='" + baggageNumber + '\''
                + ", oldBaggageNumber='" + oldBaggageNumber + '\''
                + ", baggageNumberChange=" + baggageNumberChange
                + ", deepLink='" + deepLink + '\''
                + ", expireTime=" + expireTime + '\''
                + ", ticketSource='" + ticketSource + '}';
    }

    /**
     * 获取用于排序的起飞时间
     * @return 返回实际起飞时间，实际起飞时间为0或 <0 时返回预计起飞时间，
     *          预计起飞时间为0或 <0 时才返回计划起飞时间
     */
    public long getTicketDepartureTimeMillis() {
        // Seeded with the scheduled time, but every branch below assigns it again, so the final
        // value always comes from the precedence checks.
        long departureTime = this.startTime;
        long readyTime = this.readyStartTime;
        long realTime = this.realStartTime;
        // Only values above 0 count as known, so 0 and negatives fall through. The scheduled
        // startTime is returned as is, even when it is 0 or negative. Example: actual 0, estimated
        // 1,700,000,600,000 and scheduled 1,700,000,000,000 give the estimated value.
        if (realTime <= 0) {
            if (readyTime <= 0) {
                departureTime = this.startTime;
            } else {
                departureTime = readyTime;
            }
        } else {
            departureTime = realTime;
        }
        return departureTime;
    }

    /**
     * 获取用于排序的到达时间
     * @return 返回实际降落时间，实际降落时间为0或 <0 时返回预计降落时间，
     *          预计降落时间为0或 <0 时才返回计划时间
     */
    public long getTicketArrivalTimeMillis() {
        long arrivalTime = this.endTime;
        long readyTime = this.readyEndTime;
        long realTime = this.realEndTime;
        // Same precedence as the departure getter, applied to the end times. Example: actual 0,
        // estimated -1 and scheduled 1,700,003,600,000 return the scheduled value, because -1 is
        // not above 0.
        if (realTime <= 0) {
            if (readyTime <= 0) {
                arrivalTime = this.endTime;
            } else {
                arrivalTime = readyTime;
            }
        } else {
            arrivalTime = realTime;
        }
        return arrivalTime;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }

    public String getFlightDate() {
        return flightDate;
    }

    public void setFlightDate(String flightDate) {
        this.flightDate = flightDate;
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

    public String getAirlineCompany() {
        return airlineCompany;
    }

    public void setAirlineCompany(String airlineCompany) {
        this.airlineCompany = airlineCompany;
    }

    /**
     * Returns the raw int taken from the bean or the parcel; it is not mapped to or checked
     * against the named ticket-status codes.
     */
    public int getFlightTicketStatus() {
        return flightTicketStatus;
    }

    public void setFlightTicketStatus(int flightTicketStatus) {
        this.flightTicketStatus = flightTicketStatus;
    }

    public int getFlightStatus() {
        return flightStatus;
    }

    public void setFlightStatus(int flightStatus) {
        this.flightStatus = flightStatus;
    }

    public String getFlightNumber() {
        return flightNumber;
    }

    public void setFlightNumber(String flightNumber) {
        this.flightNumber = flightNumber;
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

    public String getStartAirport() {
        return startAirport;
    }

    public void setStartAirport(String startAirport) {
        this.startAirport = startAirport;
    }

    public String getEndAirport() {
        return endAirport;
    }

    public void setEndAirport(String endAirport) {
        this.endAirport = endAirport;
    }

    public String getTicketCheckNumber() {
        return ticketCheckNumber;
    }

    public void setTicketCheckNumber(String ticketCheckNumber) {
        this.ticketCheckNumber = ticketCheckNumber;
    }

    public String getBoardingGate() {
        return boardingGate;
    }

    public void setBoardingGate(String boardingGate) {
        this.boardingGate = boardingGate;
    }

    /**
     * The change flag is stored on its own; neither this getter nor the gate setters compare
     * boardingGate with oldBoardingGate to derive it.
     */
    public boolean isBoardingGateChange() {
        return boardingGateChange;
    }

    public void setBoardingGateChange(boolean boardingGateChange) {
        this.boardingGateChange = boardingGateChange;
    }

    public String getBaggageNumber() {
        return baggageNumber;
    }

    public void setBaggageNumber(String baggageNumber) {
        this.baggageNumber = baggageNumber;
    }

    /**
     * Like the gate flag, this is copied as given and not derived from baggageNumber and
     * oldBaggageNumber.
     */
    public boolean isBaggageNumberChange() {
        return baggageNumberChange;
    }

    public void setBaggageNumberChange(boolean baggageNumberChange) {
        this.baggageNumberChange = baggageNumberChange;
    }

    public String getOldBoardingGate() {
        return oldBoardingGate;
    }

    public void setOldBoardingGate(String oldBoardingGate) {
        this.oldBoardingGate = oldBoardingGate;
    }

    public String getOldBaggageNumber() {
        return oldBaggageNumber;
    }

    public void setOldBaggageNumber(String oldBaggageNumber) {
        this.oldBaggageNumber = oldBaggageNumber;
    }

    public String getStartCityTimeZone() {
        return startCityTimeZone;
    }

    public void setStartCityTimeZone(String startCityTimeZone) {
        this.startCityTimeZone = startCityTimeZone;
    }

    public String getEndCityTimeZone() {
        return endCityTimeZone;
    }

    public void setEndCityTimeZone(String endCityTimeZone) {
        this.endCityTimeZone = endCityTimeZone;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    public void setStartTerminal(String startTerminal) {
        this.startTerminal = startTerminal;
    }

    public String getEndTerminal() {
        return endTerminal;
    }

    public void setEndTerminal(String endTerminal) {
        this.endTerminal = endTerminal;
    }

    /**
     * Stored exactly as received; this class does not compare it with the clock.
     */
    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public int getTicketSource() {
        return ticketSource;
    }

    public void setTicketSource(int ticketSource) {
        this.ticketSource = ticketSource;
    }

    public long getCreateCardTime() {
        return createCardTime;
    }

    public void setCreateCardTime(long createCardTime) {
        this.createCardTime = createCardTime;
    }

    /**
     * Returns the inherited field that the bean and Parcel constructors fill.
     */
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
     * A value of 0 declares that the written contents hold no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the base class's part first, then each field in exactly the order the Parcel
     * constructor reads it. Any field added or reordered here needs the same change in that
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(businessKey);
        dest.writeString(notificationType);
        dest.writeString(flightDate);
        dest.writeLong(createCardTime);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeLong(readyStartTime);
        dest.writeLong(readyEndTime);
        dest.writeLong(realStartTime);
        dest.writeLong(realEndTime);
        dest.writeString(startCityTimeZone);
        dest.writeString(endCityTimeZone);
        dest.writeString(airlineCompany);
        dest.writeInt(flightTicketStatus);
        dest.writeInt(flightStatus);
        dest.writeString(flightNumber);
        dest.writeString(startCity);
        dest.writeString(endCity);
        dest.writeString(startTerminal);
        dest.writeString(endTerminal);
        dest.writeString(startAirport);
        dest.writeString(endAirport);
        dest.writeString(ticketCheckNumber);
        dest.writeString(boardingGate);
        dest.writeString(oldBoardingGate);
        // true is written as byte 1 and false as byte 0, and the reader treats any non-zero byte
        // as true.
        dest.writeByte((byte) (boardingGateChange ? 1 : 0));
        dest.writeString(baggageNumber);
        dest.writeString(oldBaggageNumber);
        dest.writeByte((byte) (baggageNumberChange ? 1 : 0));
        dest.writeString(deepLink);
        dest.writeLong(expireTime);
        dest.writeInt(ticketSource);
        // The report fields close the stream, matching the last two reads in the Parcel
        // constructor.
        dest.writeString(reportParamsSceneCode);
        dest.writeString(reportParamsStatus);
    }
}
