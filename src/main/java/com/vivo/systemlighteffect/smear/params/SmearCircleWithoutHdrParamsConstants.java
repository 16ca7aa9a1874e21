/*
 * Holds the CIRCLE_SEARCH smear parameters for the non-HDR path. SmearParamsProvider loads this
 * class when HDR is disabled, or when HDR is enabled but preferWithoutHdr is true. Geometry,
 * timing and particle values match SmearCircleParamsConstants field for field. The four HDR gains
 * are 1, and the five path colors come from ColorUtils.processColor applied to the same base
 * colors.
 */
package com.vivo.systemlighteffect.smear.params;

import com.vivo.systemlighteffect.utils.ColorUtils;

public class SmearCircleWithoutHdrParamsConstants {

    public static float FeatherReduceWidthRadio = 0.0f;
    public static int FeatherTime = 500;
    public static float FeatherBlurValue = 5;


    public static int TailReduceTime = 450;
    public static int EmittedCountPerSec = 70;
    public static float EmitterSweepAngle = 360;
    public static float EmitterStartAngle = 0;
    public static float MaxColorLength = 300;

    public static float EmitterRadius = 50;
    //particle
    public static int BgParticleStartColor = 0xffffffff;
    public static int BgParticleEndColor = 0x00ffffff;
    public static float ParticleStartSize = 1.5f;
    public static float ParticleRandomSize = 3f;
    public static float ParticleLifeTime = 1f;
    public static float ParticleSpeed = 30;

    public static float sSaturation = 1.6f;//饱和度
    public static float sBrightness = 4.0f;// 亮度
    /**
     * Static fields initialize top to bottom, so the colors see sSaturation 1.6f and sBrightness
     * 4.0f only because those two lines come first. The values are fixed at class load, and later
     * writes to sSaturation or sBrightness leave them unchanged. ColorPathColor1 does not read the
     * fields at all, since it passes literals.
     */
    public static int ColorPathColor1 = ColorUtils.processColor(0xff23ceff,1.6f,4.0f);
    public static int ColorPathColor2 = ColorUtils.processColor(0xff2389ff,sSaturation,sBrightness);
    public static int ColorPathColor3 = ColorUtils.processColor(0xffa679ff,sSaturation,sBrightness);
    public static int ColorPathColor4 = ColorUtils.processColor(0xfffc6681,sSaturation,sBrightness);
    public static int ColorPathColor5 = ColorUtils.processColor(0xfffe7e55,sSaturation,sBrightness);
    public static float ColorFulHDRValue = 1;
    public static float ParticleHDRValue = 1;
    public static float CircleHDRValue = 1;
    public static float GlowHDRValue = 1;
    public static float GlowBlurWidth = 5;
    public static float ColorBlurWidth = 1;
    public static float GlowWhiteBrushWidthDp = 16f;
    public static float GlowWhiteWidthDp = 180f;
    public static float BrushWidth = 12;
    public static float CircleBlurWidth = 5;
    public static float ColorBrushWidthDp = 15;
    public static float TailAlphaRadio = 0.5f;
    public static float TailWidthRadio = 0.2f;
    public static float BackGroundBlurWidth = 0;
    public static int BgPathColor = 0x66ffffff;
    public static float RecycleColorWidth = 300;

}
