/*
 * Has the same fields as OutlinePathLightFlowParams, set for rendering without HDR. Both HDR gains
 * drop to 1, and the five path colors are produced once, at class load, by ColorUtils.processColor
 * with saturation 1.6 and brightness 4.0.
 */
package com.vivo.systemlighteffect.smear.params;

import com.vivo.systemlighteffect.utils.ColorUtils;

public class OutlinePathLightFlowWithoutHdrParams {

    public static int ColorPathWidth = 20;
    public static int ColorPathBlurWidth = 20;
    public static int WhitePathWidth = 8;
    public static int WhitePathBlurWidth = 10;

    public static float sSaturation = 1.6f;//饱和度
    public static float sBrightness = 4.0f;// 亮度

    /**
     * sSaturation and sBrightness are declared above this line, so they already hold 1.6f and 4.0f
     * when the colors are initialized. The first color uses literal copies of those values, so
     * editing the fields in source affects only colors 2 to 5.
     */
    public static int ColorPathColor1 = ColorUtils.processColor(0xffff7474,1.6f,4.0f);
    public static int ColorPathColor2 = ColorUtils.processColor(0xffffbd87,sSaturation,sBrightness);
    public static int ColorPathColor3 = ColorUtils.processColor(0xff7fd4fc,sSaturation,sBrightness);
    public static int ColorPathColor4 = ColorUtils.processColor(0xff5b82ff,sSaturation,sBrightness);
    public static int ColorPathColor5 = ColorUtils.processColor(0xffbc99ff,sSaturation,sBrightness);
    public static float ColorPathAlpha = 0.8f;
    public static float WhitePathAlpha = 0.6f;
    public static float OffsetWidth = 6f;
    public static int ColorChangeTime = 4000;
    public static float PathMapScale = 1f;

    public static float ColorFulHDRValue = 1.0f;  //彩光
    public static float WhiteHDRValue = 1.0f;  //白光
}
