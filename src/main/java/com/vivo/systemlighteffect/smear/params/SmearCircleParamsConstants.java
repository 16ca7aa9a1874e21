/*
 * Supplies the HDR parameter set for the CIRCLE_SEARCH smear.
 * SmearParamsProvider.applyFromConstants reads its public static fields by name through
 * reflection, so each field it names must stay public and static and keep its int or float type.
 * Compared with SmearParamsConstants, it uses a smaller emitter radius (50), a shorter max color
 * length (300) and thinner brushes and blurs. The provider does not copy sSaturation or
 * sBrightness.
 */
package com.vivo.systemlighteffect.smear.params;

public class SmearCircleParamsConstants {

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
    /**
     * Same low three bytes as BgParticleStartColor, with a zero top byte.
     */
    public static int BgParticleEndColor = 0x00ffffff;
    public static float ParticleStartSize = 1.5f;
    public static float ParticleRandomSize = 3f;
    public static float ParticleLifeTime = 1f;
    public static float ParticleSpeed = 30;

    public static float sSaturation = 1.0f;//饱和度
    public static float sBrightness = 0.0f;// 亮度
    public static float GlowBlurWidth = 5;
    public static float ColorBlurWidth = 1;
    public static float GlowWhiteBrushWidthDp = 16f;
    public static float GlowWhiteWidthDp = 180f;
    /**
     * The HDR gains here (glow 4, circle 4, colorful 2, particle 4) and the unprocessed path
     * colors are what set this class apart from its without-HDR twin, which sets every gain to 1.
     */
    public static float GlowHDRValue = 4;
    public static float BrushWidth = 12;
    public static float CircleBlurWidth = 5;
    public static float CircleHDRValue = 4;
    public static float ColorBrushWidthDp = 15;
    public static float ColorFulHDRValue = 2;
    public static float ParticleHDRValue = 4;
    public static float TailAlphaRadio = 0.5f;
    public static float TailWidthRadio = 0.2f;
    public static float BackGroundBlurWidth = 0;
    public static int BgPathColor = 0x66ffffff;
    public static float RecycleColorWidth = 300;

    public static int ColorPathColor1 = 0xff23ceff;
    public static int ColorPathColor2 = 0xff2389ff;
    public static int ColorPathColor3 = 0xffa679ff;
    public static int ColorPathColor4 = 0xfffc6681;
    public static int ColorPathColor5 = 0xfffe7e55;
}
