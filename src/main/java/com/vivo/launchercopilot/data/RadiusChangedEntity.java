/*
 * Gson-mapped data for one widget's radius change, holding an id, a scale factor, an icon corner
 * value and an outer decoration corner value, exposed through getters only.
 */
package com.vivo.launchercopilot.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * {"id":"238","outter_corner_value":"0.5520744323730469",
 * "icon_corner_value":"0.07692308723926544",
 * "scale_value":"0.804141640663147"}
 *
 * 包括缩放系数，图标的圆角大小，外层装饰圆角大小
 */
public class RadiusChangedEntity implements Serializable {
    /**
     * Each field is filled from the JSON key named in its annotation, not from the field name.
     */
    @SerializedName("icon_corner_value")
    private double mIconCornerValue;
    @SerializedName("id")
    private int mId;
    @SerializedName("outter_corner_value")
    private double mOutterCornerValue;
    @SerializedName("scale_value")
    private double mScaleValue;

    public double getScaleValue() {
        return mScaleValue;
    }

    public double getOutterCornerValue() {
        return mOutterCornerValue;
    }

    public int getId() {
        return mId;
    }

    public double getIconCornerValue() {
        return mIconCornerValue;
    }

    @Override
    public String toString() {
        // The scale value is left out of this text.
        return "widgetId:" + mId + " mIconCornerValue:" + mIconCornerValue + " mOutterCornerValue:" + mOutterCornerValue;
    }
}
