/*
 * Holds the default HDR parameter set for every smear type other than CIRCLE_SEARCH.
 * SmearParamsProvider copies these public static fields by name into a new SmearParams when HDR is
 * enabled and preferWithoutHdr is false. Because the fields are non-final and are read on each
 * createParams call, changing one at run time alters later configurations but not ones already
 * built. FPS, sSaturation and sBrightness are not among the copied names.
 */
package com.vivo.systemlighteffect.smear.params;

public class SmearParamsConstants {
    public static int FPS = 60;
    public static float FeatherReduceWidthRadio = 0.0f;
    public static int FeatherTime = 500;
    public static float FeatherBlurValue = 10;


    public static int TailReduceTime = 450;
    public static int EmittedCountPerSec = 70;
    public static float EmitterSweepAngle = 360;
    public static float EmitterStartAngle = 0;
    public static float MaxColorLength = 500;

    public static float EmitterRadius = 100;
    //particle
    public static int BgParticleStartColor = 0xffffffff;
    public static int BgParticleEndColor = 0x00ffffff;
    public static float ParticleStartSize = 1.5f;
    public static float ParticleRandomSize = 3f;
    public static float ParticleLifeTime = 1f;
    public static float ParticleSpeed = 30;


    public static float sSaturation = 1.0f;//饱和度
    public static float sBrightness = 0.0f;// 亮度


    public static float GlowBlurWidth = 7;
    public static float GlowWhiteBrushWidthDp = 28f;
    public static float GlowWhiteWidthDp = 180;
    /**
     * Among the copied values, only the four HDR gains (glow 4, circle 4, particle 4, colorful 2)
     * and the five path colors differ from SmearWithoutHdrParamsConstants.
     */
    public static float GlowHDRValue = 4;

    public static float BrushWidth = 24;

    public static float CircleBlurWidth = 5;
    public static float ColorBrushWidthDp = 27;
    public static float CircleHDRValue = 4;
    public static float ParticleHDRValue = 4;

    public static float TailAlphaRadio = 0.8f;
    public static float TailWidthRadio = 0.2f;
    public static float BackGroundBlurWidth = 0;
    public static int BgPathColor = 0x66ffffff;
    public static float RecycleColorWidth = 300;

    public static float ColorBlurWidth = 3;
    public static float ColorFulHDRValue = 2;

    public static int ColorPathColor1 = 0xff23ceff;
    public static int ColorPathColor2 = 0xff2389ff;
    public static int ColorPathColor3 = 0xffa679ff;
    public static int ColorPathColor4 = 0xfffc6681;
    public static int ColorPathColor5 = 0xfffe7e55;
}
