/*
 * Holds tuning values as public static, non-final fields, so any code in the process can read or
 * overwrite them: finger blur and color widths, size factors, four finger colors, particle
 * emission settings and three HDR gains. The without-HDR counterpart keeps the same layout but
 * sets the gains to 1 and pre-processes the colors.
 */
package com.vivo.systemlighteffect.smear.params;

public class DoubleLongPressParams {

    public static float sSaturation = 1.0f;//饱和度
    public static float sBrightness = 0.0f;// 亮度


    public static float FingerWhiteBlurWidth = 15.0f;
    public static float FingerColorBlurWidth = 15.0f;
    public static float FingerColorWidth = 15.0f;
    public static float FingerSizeScaleFactor = 105.0f;
    /**
     * FingerBaseSizeForLowEffect720P is a smaller alternative base size (85 against 130). Neither
     * of these two fields exists in DoubleLongPressWithoutHdrParams.
     */
    public static float FingerBaseSizeForLowEffect = 130.0f;
    public static float FingerBaseSizeForLowEffect720P = 85.0f;

    public static int FingerColor1 = 0xff23ceff;
    public static int FingerColor2 = 0xff2389ff;
    public static int FingerColor3 = 0xffa679ff;
    public static int FingerColor4 = 0xfffc6a84;
    public static int EmittedCountPerSec = 10;
    public static float ParticleLifeTime = 5.0f;
    public static float ParticleSpeed = 60.0f;
    public static float ParticleStartSize = 1.5f;
    public static float ParticleRandomSize = 3f;
    public static float ParticleRadiusRadio = 2f;

    /**
     * All three HDR values here are above 1 (4, 8 and 2). The without-HDR variant sets each of
     * them to 1.
     */
    public static float ColorHDRValue = 4.0f;  //彩光
    public static float WhiteHDRValue = 8.0f;  //白光
    public static float ParticleHDRValue = 2.0f;  //粒子
}
