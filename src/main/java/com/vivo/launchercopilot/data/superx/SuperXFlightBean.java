/*
 * Holds a flight-ticket card: flight identity, the planned, original and actual times, airports
 * and terminals, check-in, gate and baggage details with their previous values, a deep link and an
 * expiry. It is a plain holder of getters and setters, with no logic tying the fields together. It
 * overrides neither writeToParcel nor CREATOR, so parcelling writes only the inherited extra, and
 * unparcelling through the inherited CREATOR yields a BaseSuperXDataBean rather than this class.
 * Instances are built through the implicit public no-arg constructor.
 */
package com.vivo.launchercopilot.data.superx;

/**
 * 描述：superx的机票信息的保存bean
 */
public class SuperXFlightBean extends BaseSuperXDataBean {
    /**
     * Kept as an untyped string that is only stored and printed here.
     */
    private String notificationType;
    private String flightDate;
    /**
     * Only a getter is declared, so through this class's own methods the value stays 0.
     */
    private long createCardTime;

    // 起飞时间
    private long startTime;
    // 到达时间
    private long endTime;
    // 原有起飞时间
    private long readyStartTime;
    // 原有到达时间
    private long readyEndTime;
    /**
     * Actual times, kept next to the planned startTime/endTime and the original
     * readyStartTime/readyEndTime; nothing here compares them or derives one from another.
     */
    private long realStartTime;
    private long realEndTime;
    // 起始地城市的时区
    private String startCityTimeZone;
    // 终止地城市的时区
    private String endCityTimeZone;
    private String airlineCompany;
    /**
     * flightTicketStatus and flightStatus (declared further down) are two separate int codes whose
     * values are not interpreted in this class.
     */
    private int flightTicketStatus;

    /**
     * Prints every field declared in this class, quoting the string values, but not the inherited
     * reportParams or extra.
     */
    @Override
    public String toString() {
        return "SuperXFlightBean{" +
                "notificationType='" + notificationType + '\'' +
                ", flightDate='" + flightDate + '\'' +
                ", createCardTime=" + createCardTime +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", readyStartTime=" + readyStartTime +
                ", readyEndTime=" + readyEndTime +
                ", realStartTime=" + realStartTime +
                ", realEndTime=" + realEndTime +
                ", startCityTimeZone='" + startCityTimeZone + '\'' +
                ", endCityTimeZone='" + endCityTimeZone + '\'' +
                ", airlineCompany='" + airlineCompany + '\'' +
                ", flightTicketStatus=" + flightTicketStatus +
                ", flightStatus=" + flightStatus +
                ", flightNumber='" + flightNumber + '\'' +
                ", startCity='" + startCity + '\'' +
                ", endCity='" + endCity + '\'' +
                ", startAirport='" + startAirport + '\'' +
                ", startTerminal='" + startTerminal + '\'' +
                ", endAirport='" + endAirport + '\'' +
                ", endTerminal='" + endTerminal + '\'' +
                ", ticketCheckNumber='" + ticketCheckNumber + '\'' +
                ", boardingGate='" + boardingGate + '\'' +
                ", oldBoardingGate='" + oldBoardingGate + '\'' +
                ", boardingGateChange=" + boardingGateChange +
                ", baggageNumber='" + baggageNumber + '\'' +
                ", oldBaggageNumber='" + oldBaggageNumber + '\'' +
                ", baggageNumberChange=" + baggageNumberChange +
                ", deepLink='" + deepLink + '\'' +
                ", expireTime=" + expireTime +
                "', ticketSource=" + ticketSource +
                '}';
    }

    public String getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }

    /**
     * flightDate is a free-form string, separate from the long startTime; nothing here parses or
     * cross-checks it.
     */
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

    public String getBoardingGate() {
        return boardingGate;
    }

    public void setBoardingGate(String boardingGate) {
        this.boardingGate = boardingGate;
    }

    /**
     * Returns only the stored flag; it is not computed from boardingGate and oldBoardingGate.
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
     * Likewise a stored flag, not a comparison of baggageNumber with oldBaggageNumber.
     */
    public boolean isBaggageNumberChange() {
        return baggageNumberChange;
    }

    public void setBaggageNumberChange(boolean baggageNumberChange) {
        this.baggageNumberChange = baggageNumberChange;
    }

    /**
     * Time zones are stored as raw strings and, unlike the film and meeting beans, returned as
     * they are, so these getters may return null.
     */
    public String getStartCityTimeZone() {
        return startCityTimeZone;
    }

    public void setStartCityTimeZone(String startCityTimeZone) {
        this.startCityTimeZone = startCityTimeZone;
    }

    /**
     * This accessor pair spells it Timezone, while the field and the start-city pair use TimeZone;
     * callers must use these exact names.
     */
    public String getEndCityTimezone() {
        return endCityTimeZone;
    }

    public void setEndCityTimezone(String endCityTimeZone) {
        this.endCityTimeZone = endCityTimeZone;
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

    public String getStartTerminal() {
        return startTerminal;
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

    public long getCreateCardTime() {
        return createCardTime;
    }

    /**
     * An int code set through setTicketSource; its values are not interpreted here.
     */
    public int getTicketSource() {
        return ticketSource;
    }

    public void setTicketSource(int ticketSource) {
        this.ticketSource = ticketSource;
    }

    /**
     * These fields are declared after the methods, which Java resolves the same way; each is 0,
     * null or false until a setter runs.
     */
    private int flightStatus;
    private int ticketSource;

    /**
     * Identity and route strings, each set on its own; no check keeps them consistent with one
     * another.
     */
    private String flightNumber;
    private String startCity;
    private String endCity;
    private String startAirport;
    private String startTerminal;
    private String endAirport;
    private String endTerminal;
    private String ticketCheckNumber;

    /**
     * The gate trio is not linked: setBoardingGate does not copy the old value into
     * oldBoardingGate or set boardingGateChange, so callers that report a change must set all
     * three themselves.
     */
    private String boardingGate;
    private String oldBoardingGate;
    private boolean boardingGateChange = false;

    /**
     * Same pattern as the gate: current value, previous value and a change flag, each written by
     * its own setter.
     */
    private String baggageNumber;
    private String oldBaggageNumber;
    private boolean baggageNumberChange = false;

    //跳转到机票信息详情页
    private String deepLink;
    //过期时间
    private long expireTime;
}
