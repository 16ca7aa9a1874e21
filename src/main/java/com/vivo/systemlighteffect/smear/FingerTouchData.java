/*
 * Holds one touch point and its two contact-ellipse axes, which the constructor converts at once
 * into the oval sizes the view draws. The conversion depends on the device class and reads two
 * static values, the screen width and the application context, that the view sets during its
 * initialization, so instances created before that use width 0 and no context. Instances are
 * mutable: the view shifts x and y into its own coordinates in place.
 */
package com.vivo.systemlighteffect.smear;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.fastrenderengine.utils.DeviceUtils;
import com.vivo.fastrenderengine.utils.ScreenUtils;
import com.vivo.systemlighteffect.smear.params.DoubleLongPressParams;

/**
 * 双指触摸屏幕数据类
 *
 */
public class FingerTouchData {
    private static final int SCREEN_WIDTH_FOR_720P = 720;    // 720p屏幕宽度的像素值
    private static final String MODEL_NAME_PD2229 = "PD2229";
    public float x;             // 指尖x坐标
    public float y;             // 指尖y坐标
    /**
     * Already converted by computeMajorOrMinor; the view uses major as the oval's full width and
     * minor as its full height.
     */
    public float major;
    public float minor;

    /**
     * Shared by all instances and 0 until the view sets it; compared only with 720 on low-effect
     * devices.
     */
    private static int sCurrentScreenWidth;
    private static Context sApplicationContext;

    public FingerTouchData(float x, float y, float major, float minor) {
        this.x = x;
        this.y = y;
        this.major = computeMajorOrMinor(major);
        this.minor = computeMajorOrMinor(minor);
    }

    /**
     * The first caller wins; the application context is kept rather than the given one, and later
     * calls are ignored.
     */
    static void setApplicationContext(Context context){
        if (sApplicationContext != null){
            return;
        }
        sApplicationContext = context.getApplicationContext();
    }

    static void setCurrentScreenWidth(int width) {
        sCurrentScreenWidth = width;
    }

    static int getCurrentScreenWidth() {
        return sCurrentScreenWidth;
    }

    /**
     * The result is a base size plus the scaled input. Normal devices use base 0 and value *
     * FingerSizeScaleFactor. The MODEL_NAME_PD2229 model on its inner screen instead uses
     * FingerBaseSizeForLowEffect plus value / 2, and without a context it counts as not on the
     * inner screen. Low-effect devices use a base chosen by whether the width is exactly 720 plus
     * value * FingerSizeScaleFactor / 20; with value 100 and factor 2 that adds 10.
     */
    private static float computeMajorOrMinor(float value) {
        float temp = 0.0f;
        if (!DeviceUtils.getInstance().isLowEffect()) {//正常机
            if (TextUtils.equals(MODEL_NAME_PD2229, DeviceUtils.getInstance().getDeviceModelName())) {
                if (sApplicationContext != null &&
                        ScreenUtils.isInnerScreenByFoldable(sApplicationContext.getResources().getConfiguration())){
                    temp = DoubleLongPressParams.FingerBaseSizeForLowEffect;
                    value = value / 2.0F;
                }else {
                    value = value * DoubleLongPressParams.FingerSizeScaleFactor;
                }
            } else {
                value = value * DoubleLongPressParams.FingerSizeScaleFactor;
            }
        } else {//低性能机
            temp = sCurrentScreenWidth == SCREEN_WIDTH_FOR_720P ?
                    DoubleLongPressParams.FingerBaseSizeForLowEffect720P : DoubleLongPressParams.FingerBaseSizeForLowEffect;
            value = value * DoubleLongPressParams.FingerSizeScaleFactor / 20.0F;
        }
        temp = temp + value;
        return temp;
    }

    @Override
    public String toString() {
        return "FingerTouchData{" +
                "x=" + x +
                ", y=" + y +
                ", major=" + major +
                ", minor=" + minor +
                '}';
    }
}
