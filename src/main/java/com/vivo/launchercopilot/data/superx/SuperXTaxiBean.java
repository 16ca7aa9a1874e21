/*
 * Carries one taxi card: scene and sub-scene, title lines, car plate and colour, arrival and
 * departure times, an expiry and a jump uri. Each field has a plain getter and setter with no
 * validation or conversion, so values are stored exactly as given. The Parcel constructor only
 * passes the parcel to the base class.
 */
package com.vivo.launchercopilot.data.superx;

import android.os.Parcel;

/**
 * 描述：Super X 数据 in taxi
 */
public class SuperXTaxiBean extends BaseSuperXDataBean {

    // 业务场景，1~8 见 ScenesTaxiItemInfo.SCENE_*
    private int scene;
    // 二级场景值，例如 7-2
    private String subScene;
    private String title;
    private String subTitle;
    // 司机到达时的副标题
    private String arriveSubTitle;
    // 车牌
    private String carPlate;
    // 预计到达时间
    private String eta;
    // 预计出发时间
    private String etd;
    // 车辆颜色
    private String carColor;
    // 过期时间
    private long expireTime;
    // 跳转
    private String uri;

    /**
     * Leaves every field at its default (0 or null) until the setters fill it.
     */
    public SuperXTaxiBean() {
    }

    /**
     * Only the base extra is restored, as for the other beans.
     */
    protected SuperXTaxiBean(Parcel in) {
        // None of the taxi fields is read here, so a bean built from a parcel has scene 0,
        // expireTime 0 and null strings.
        super(in);
    }

    public int getScene() {
        return scene;
    }

    /**
     * Stored as given; nothing here checks that the value lies in 1~8.
     */
    public void setScene(int scene) {
        this.scene = scene;
    }

    public String getSubScene() {
        return subScene;
    }

    public void setSubScene(String subScene) {
        this.subScene = subScene;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getArriveSubTitle() {
        return arriveSubTitle;
    }

    public void setArriveSubTitle(String arriveSubTitle) {
        this.arriveSubTitle = arriveSubTitle;
    }

    public String getCarPlate() {
        return carPlate;
    }

    public void setCarPlate(String carPlate) {
        this.carPlate = carPlate;
    }

    public String getEta() {
        return eta;
    }

    public void setEta(String eta) {
        this.eta = eta;
    }

    public String getEtd() {
        return etd;
    }

    public void setEtd(String etd) {
        this.etd = etd;
    }

    public String getCarColor() {
        return carColor;
    }

    public void setCarColor(String carColor) {
        this.carColor = carColor;
    }

    public long getExpireTime() {
        return expireTime;
    }

    /**
     * Stored as a raw long; this class neither compares it with the clock nor converts its unit.
     */
    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
