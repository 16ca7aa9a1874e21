/*
 * Holds the default-mode parameter set for rendering without HDR, used when HDR is disabled or
 * when preferWithoutHdr is true. The copied fields match SmearParamsConstants except for the four
 * HDR gains, all 1 here, and the five path colors. ColorUtils.processColor derives those colors
 * once, at class initialization, from the same base colors with saturation 1.6 and brightness 4.0.
 */
package com.vivo.systemlighteffect.smear.params;

import com.vivo.systemlighteffect.utils.ColorUtils;

public class SmearWithoutHdrParamsConstants {

    public static int FPS = 60;
    public static float FeatherReduceWidthRadio = 0.0f;
    public static int FeatherTime = 500;
    public static float FeatherBlurValue = 10;

    /**
     * These must stay declared before the color fields, because static initializers run top to
     * bottom and the colors below read these two values; placed after them, the colors would be
     * computed with 0.0f. Neither field is copied into SmearParams.
     */
    public static float sSaturation = 1.6f;//饱和度
    public static float sBrightness = 4.0f;// 亮度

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

    public static float GlowBlurWidth = 7;
    public static float GlowWhiteBrushWidthDp = 28f;
    public static float GlowWhiteWidthDp = 180;
    public static float GlowHDRValue = 1;

    public static float BrushWidth = 24;
    public static float CircleBlurWidth = 5;
    public static float ColorBrushWidthDp = 27;
    public static float TailAlphaRadio = 0.8f;
    public static float TailWidthRadio = 0.2f;
    public static float BackGroundBlurWidth = 0;
    public static int BgPathColor = 0x66ffffff;
    public static float RecycleColorWidth = 300;
    public static float ColorBlurWidth = 3;
    public static float ColorFulHDRValue = 1;
    public static float CircleHDRValue = 1;
    public static float ParticleHDRValue = 1;
    /**
     * ColorPathColor1 passes 1.6f and 4.0f directly, while colors 2 to 5 read the fields, so a
     * source edit to sSaturation or sBrightness would shift only those four. A change at run time
     * shifts none of them, since the colors are already computed.
     */
    public static int ColorPathColor1 = ColorUtils.processColor(0xff23ceff,1.6f,4.0f);
    public static int ColorPathColor2 = ColorUtils.processColor(0xff2389ff,sSaturation,sBrightness);
    public static int ColorPathColor3 = ColorUtils.processColor(0xffa679ff,sSaturation,sBrightness);
    public static int ColorPathColor4 = ColorUtils.processColor(0xfffc6681,sSaturation,sBrightness);
    public static int ColorPathColor5 = ColorUtils.processColor(0xfffe7e55,sSaturation,sBrightness);

}
