/*
 * Holds the data for one taxi card, filled either from a SuperXTaxiBean or from a Parcel: a scene
 * code with an optional sub-scene, display texts, car details and an expiry time. The Parcel
 * constructor and writeToParcel must walk the same field order after the superclass part, so
 * CREATOR can rebuild an identical object. createDebugItemInfo builds fixed sample cards without a
 * bean and picks their texts by scene and sub-scene. SCENE_DRIVER_COMING_SUB_NO_NUBMER is the only
 * sub-scene value the code checks.
 */
package com.vivo.launchercopilot.data.superx.item;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.vivo.launchercopilot.data.superx.SuperXTaxiBean;

public class ScenesTaxiItemInfo extends BaseScenesItemInfo {

    /**
     * 业务场景：出租车
     */
    public static final int SCENE_CALL_CAR      = 1;
    /**
     * Scene codes 1 to 8 are plain ints, and nothing here checks that scene holds one of them, so
     * a bean or setScene can store any value.
     */
    public static final int SCENE_CALL_MULTI    = 2;
    public static final int SCENE_QUEUE_NUM     = 3;
    public static final int SCENE_BE_QUEUING    = 4;
    public static final int SCENE_CALL_AGAIN    = 5;
    public static final int SCENE_CALL_TIMEOUT  = 6;
    public static final int SCENE_DRIVER_COMING = 7;
    public static final int SCENE_DRIVER_ARRIVED= 8;

    /**
     * 7：司机来接 场景下，有二级场景值，到达通知（无车牌）
     */
    public static final String SCENE_DRIVER_COMING_SUB_NO_NUBMER = "7-2";

    //用于判断正常下发卡片逻辑
    private int scene;
    private String subScene = "";
    private long expireTime;

    //用于显示卡片
    private String carPlate = "";
    private String title = "";
    private String subTitle = "";
    private String arriveSubTitle = "";
    private String eta = "";//预计到达时间
    private String etd = "";//预计出发时间
    private String carColor = "";
    private String uri = "";

    /**
     * createFromParcel delegates to the Parcel constructor, so any field added to writeToParcel
     * must also be read there at the same position.
     */
    public static final Parcelable.Creator<ScenesTaxiItemInfo> CREATOR = new Parcelable.Creator<ScenesTaxiItemInfo>() {
        @Override
        public ScenesTaxiItemInfo createFromParcel(Parcel in) {
            return new ScenesTaxiItemInfo(in);
        }

        @Override
        public ScenesTaxiItemInfo[] newArray(int size) {
            return new ScenesTaxiItemInfo[size];
        }
    };

    /**
     * Only the debug factory calls this. Every field it does not set, such as carPlate, eta or
     * uri, stays at its empty-string default.
     */
    private ScenesTaxiItemInfo() {
    }

    /**
     * After super(in), reads in exactly the order writeToParcel writes. Note that uri comes right
     * after arriveSubTitle and before carPlate. Swapping two reads of the same type would put
     * values into the wrong fields without any error.
     */
    protected ScenesTaxiItemInfo(Parcel in) {
        super(in);
        scene = in.readInt();
        subScene = in.readString();
        title = in.readString();
        subTitle = in.readString();
        arriveSubTitle = in.readString();
        uri = in.readString();
        carPlate = in.readString();
        eta = in.readString();
        etd = in.readString();
        carColor = in.readString();
        expireTime = in.readLong();
    }

    public ScenesTaxiItemInfo(SuperXTaxiBean bean) {
        scene = bean.getScene();
        subScene = bean.getSubScene();
        title = bean.getTitle();
        subTitle = bean.getSubTitle();
        arriveSubTitle = bean.getArriveSubTitle();
        carPlate = bean.getCarPlate();
        eta = bean.getEta();
        etd = bean.getEtd();
        carColor = bean.getCarColor();
        expireTime = bean.getExpireTime();
        uri = bean.getUri();

        // Report parameters are optional in the bean. When they are absent, the inherited report
        // fields keep their current values instead of failing on a null.
        if(null != bean.getReportParams()) {
            reportParamsSceneCode = bean.getReportParams().getSceneCode();
            reportParamsStatus = bean.getReportParams().getStatus();
        }
        initContentDescriptions(bean);
    }

    @Override
    public String toString() {
        return "ScenesTaxiItemInfo{" +
               "scene=" + scene +
               ", subScene='" + subScene + '\'' +
               ", title='" + title + '\'' +
               ", subTitle='" + subTitle + '\'' +
               ", arriveSubTitle='" + arriveSubTitle + '\'' +
               ", carPlate='" + carPlate + '\'' +
               ", eta='" + eta + '\'' +
               ", etd='" + etd + '\'' +
               ", carColor='" + carColor + '\'' +
               ", uri='" + uri + '\'' +
               ", expireTime=" + expireTime + '}';
    }

    /**
     * Passes SCENE_DRIVER_COMING with an empty sub-scene, which does not match "7-2" and so takes
     * the else branch. The result has item id taxi_test_driver_comming_1, title LR186 and subtitle
     * Driver Comming.
     */
    public static BaseScenesItemInfo createDebugItemInfo() {
        return createDebugItemInfo(ScenesTaxiItemInfo.SCENE_DRIVER_COMING,"");
    }

    /**
     * Every branch sets itemId, title, subTitle and scene, and sets expireTime to now plus
     * 43200000 ms, which is 12 hours since currentTimeMillis counts milliseconds.
     */
    private static ScenesTaxiItemInfo createDebugItemInfo(int scene, String subScene) {
        ScenesTaxiItemInfo itemInfo = new ScenesTaxiItemInfo();
        switch (scene){
            case ScenesTaxiItemInfo.SCENE_QUEUE_NUM:
                itemInfo.itemId = "taxi_test_queue_num_1";
                itemInfo.title = "8/26";
                itemInfo.subTitle = "Be Queue Num";
                itemInfo.scene = ScenesTaxiItemInfo.SCENE_QUEUE_NUM;//3
                itemInfo.expireTime = System.currentTimeMillis()
                                      + 43200000L;
                break;
            case ScenesTaxiItemInfo.SCENE_BE_QUEUING:
                itemInfo.itemId = "taxi_test_be_queuing_1";
                itemInfo.title = "Be Queuing";
                itemInfo.subTitle = "Be Queuing";
                itemInfo.scene = ScenesTaxiItemInfo.SCENE_BE_QUEUING;
                itemInfo.expireTime = System.currentTimeMillis()
                    + 43200000L;
                break;
            case ScenesTaxiItemInfo.SCENE_CALL_TIMEOUT:
                itemInfo.itemId = "taxi_test_no_response_1";
                itemInfo.title = "No Response";
                itemInfo.subTitle = "No Response";
                itemInfo.scene = ScenesTaxiItemInfo.SCENE_CALL_TIMEOUT;
                itemInfo.expireTime = System.currentTimeMillis()
                    + 43200000L;
                break;
            case ScenesTaxiItemInfo.SCENE_DRIVER_COMING:
                // TextUtils.equals accepts null, so a null subScene simply fails to match and
                // takes the else branch.
                if (TextUtils.equals(subScene, ScenesTaxiItemInfo.SCENE_DRIVER_COMING_SUB_NO_NUBMER)) {
                    itemInfo.itemId = "taxi_test_comming_no_num_1";
                    itemInfo.title = "No Number";
                    itemInfo.subTitle = "Comming";
                    itemInfo.scene = ScenesTaxiItemInfo.SCENE_DRIVER_COMING;
                    itemInfo.expireTime = System.currentTimeMillis()
                        + 43200000L;
                } else {
                    itemInfo.itemId = "taxi_test_driver_comming_1";
                    itemInfo.title = "LR186";
                    itemInfo.subTitle = "Driver Comming";
                    itemInfo.scene = ScenesTaxiItemInfo.SCENE_DRIVER_COMING;
                    itemInfo.expireTime = System.currentTimeMillis()
                        + 43200000L;
                }
                break;
            // Scenes without their own case, such as SCENE_CALL_CAR or SCENE_DRIVER_ARRIVED, land
            // here and get a queue-number card with scene 3. It shares the itemId of the
            // SCENE_QUEUE_NUM case but is titled LR186 instead of 8/26.
            default:
                itemInfo.itemId = "taxi_test_queue_num_1";
                itemInfo.title = "LR186";
                itemInfo.subTitle = "Be Queue Num";
                itemInfo.scene = ScenesTaxiItemInfo.SCENE_QUEUE_NUM;//3
                itemInfo.expireTime = System.currentTimeMillis()
                    + 43200000L;
                break;
        }
        return itemInfo;
    }

    public int getScene() {
        return scene;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public String getSubScene() {
        return subScene;
    }

    public void setSubScene(String subScene) {
        this.subScene = subScene;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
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

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass data must go first, because the Parcel constructor reads it through super(in)
        // before the fields below.
        super.writeToParcel(dest, flags);
        dest.writeInt(scene);
        dest.writeString(subScene);
        dest.writeString(title);
        dest.writeString(subTitle);
        dest.writeString(arriveSubTitle);
        dest.writeString(uri);
        dest.writeString(carPlate);
        dest.writeString(eta);
        dest.writeString(etd);
        dest.writeString(carColor);
        dest.writeLong(expireTime);
    }
}
