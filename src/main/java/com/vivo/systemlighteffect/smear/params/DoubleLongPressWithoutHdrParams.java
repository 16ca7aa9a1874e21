/*
 * Mirrors the double long-press parameters for output without HDR. The three HDR gains are 1, and
 * each finger color is computed once, at class initialization, by passing a base color with this
 * class's saturation and brightness to ColorUtils.processColor.
 */
package com.vivo.systemlighteffect.smear.params;

import com.vivo.systemlighteffect.utils.ColorUtils;

public class DoubleLongPressWithoutHdrParams {

    public static float sSaturation = 1.6f;//饱和度
    public static float sBrightness = 4.0f;// 亮度


    public static float FingerWhiteBlurWidth = 15.0f;
    public static float FingerColorBlurWidth = 15.0f;
    public static float FingerColorWidth = 15.0f;
    public static float FingerSizeScaleFactor = 105.0f;

    /**
     * Java runs static initializers in textual order, so sSaturation and sBrightness must stay
     * declared above the color fields; moved below, the colors would be computed with 0.0f.
     * FingerColor1 passes 1.6f and 4.0f as literals, which match those fields today. Changing
     * either field at run time does not recompute any color.
     */
    public static int FingerColor1= ColorUtils.processColor(0xff23ceff,1.6f,4.0f);
    public static int FingerColor2 = ColorUtils.processColor(0xff2389ff,sSaturation,sBrightness);
    public static int FingerColor3 = ColorUtils.processColor(0xffa679ff,sSaturation,sBrightness);
    public static int FingerColor4 = ColorUtils.processColor(0xfffc6a84,sSaturation,sBrightness);
    public static int EmittedCountPerSec = 10;
    public static float ParticleLifeTime = 5.0f;
    public static float ParticleSpeed = 60.0f;
    public static float ParticleStartSize = 1.5f;
    public static float ParticleRandomSize = 3f;
    public static float ParticleRadiusRadio = 2f;

    public static float ColorHDRValue = 1.0f;  //彩光
    public static float WhiteHDRValue = 1.0f;  //白光
    public static float ParticleHDRValue = 1.0f;  //粒子
}
