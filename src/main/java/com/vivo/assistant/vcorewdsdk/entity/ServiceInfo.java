/*
 * Carries one service card's identity, target package and class, size and type, display texts,
 * nested visual and jump data, extras, expiry time, user and protocol version. Identity is the
 * service id alone: equals and hashCode read only serviceId, so two instances with the same id are
 * equal whatever their other fields hold. Sorting uses cardSize in descending order instead, so
 * ordering and equality follow different fields.
 */
package com.vivo.assistant.vcorewdsdk.entity;

import java.util.List;
import java.util.Objects;

public class ServiceInfo implements Comparable<ServiceInfo> {
    private String serviceId;
    private String serviceCode;
    private String serviceName;
    private String pkgName;
    private String className;
    private int cardSize;
    private int cardType;
    private int switchType;
    private String title;
    private String subTitle;
    private String serviceIconUrl;
    private Subscript subscript;
    private BgImage bgImage;
    private ExtraZoneInfo extraZoneInfo;
    private JumpInfo jumpInfo;

    private String extras;

    private long expirationTime;

    private int userId;
    private int protVersion;

    private List<String> bizModules;

    public void setSwitchType(int switchType) {
        this.switchType = switchType;
    }

    public int getSwitchType() {
        return switchType;
    }

    public void setExpirationTime(long expirationTime) {
        this.expirationTime = expirationTime;
    }

    public long getExpirationTime() {
        return expirationTime;
    }

    public void setUserId(int userId){
        this.userId = userId;
    }

    public int getUserId(){return userId;}

    public void setProtVersion(int protVersion) {
        this.protVersion = protVersion;
    }

    public int getProtVersion() {
        return protVersion;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public void setServiceName(String serviceName){
        this.serviceName = serviceName;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setCardSize(int cardSize){
        this.cardSize = cardSize;
    }

    public int getCardSize(){
        return cardSize;
    }

    public void setCardType(int cardType){
        this.cardType =cardType;
    }

    public int getCardType(){
        return cardType;
    }

    public void setTitle(String title){
        this.title = title;
    }

    public String getTitle(){
        return title;
    }

    public void setSubTitle(String subTilte){
        this.subTitle = subTilte;
    }

    public String getSubTitle(){
        return subTitle;
    }

    public void setServiceIconUrl(String serviceIconUrl){
        this.serviceIconUrl = serviceIconUrl;
    }

    public String getServiceIconUrl(){
        return serviceIconUrl;
    }

    public void setSubscript(Subscript subscript){
        this.subscript = subscript;
    }

    public Subscript getSubscript(){
        return subscript;
    }

    public void setBgImage(BgImage bgImage){
        this.bgImage = bgImage;
    }

    public BgImage getBgImage(){
        return bgImage;
    }

    public void setExtraZoneInfo(ExtraZoneInfo extraZoneInfo){
        this.extraZoneInfo = extraZoneInfo;
    }

    public ExtraZoneInfo getExtraZoneInfo(){
        return extraZoneInfo;
    }

    public void setJumpInfo(JumpInfo jumpInfo){
        this.jumpInfo = jumpInfo;
    }

    public JumpInfo getJumpInfo(){
        return jumpInfo;
    }

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public List<String> getBizModules() {
        return bizModules;
    }

    /**
     * The list is kept by reference, not copied, so later changes by the caller are visible
     * through getBizModules.
     */
    public void setBizModules(final List<String> bizModules) {
        this.bizModules = bizModules;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Requires the exact same runtime class, so a subclass instance never equals a ServiceInfo
        // even when the serviceId matches.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ServiceInfo that = (ServiceInfo) o;
        // Objects.equals treats two null ids as equal, so all instances with no serviceId set are
        // equal to each other.
        return Objects.equals(serviceId, that.serviceId);
    }

    @Override
    public int hashCode() {
        // Hashes only serviceId to stay consistent with equals. A null id always yields the same
        // hash, so every instance without an id lands in one bucket.
        return Objects.hash(serviceId);
    }

    @Override
    public int compareTo(ServiceInfo serviceInfo) {
        // Compares the argument's cardSize against this one's, which gives descending order. With
        // this.cardSize 4 and the argument's 2, compare(2, 4) is negative, so the 4-sized card
        // sorts first. Integer.compare avoids the overflow a subtraction could hit. Equal sizes
        // return 0 even when the serviceIds differ, so a sorted set or map using this order treats
        // such cards as duplicates.
        return Integer.compare(serviceInfo.cardSize, this.cardSize);
    }

}
