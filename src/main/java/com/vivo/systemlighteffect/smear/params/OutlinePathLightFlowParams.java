/*
 * Holds tuning values for the outline path light flow as public static, non-final fields: widths
 * and blur widths for a colored path and a white path, five path colors, two path alphas, an
 * offset width, a color change time, a map scale and two HDR gains.
 */
package com.vivo.systemlighteffect.smear.params;

public class OutlinePathLightFlowParams {
    public static float sSaturation = 1.0f;//饱和度
    public static float sBrightness = 0.0f;// 亮度

    public static int ColorPathWidth = 20;
    public static int ColorPathBlurWidth = 20;
    public static int WhitePathWidth = 8;
    public static int WhitePathBlurWidth = 10;
    public static float ColorFulHDRValue = 1.0f;  //彩光
    public static float WhiteHDRValue = 2.0f;  //白光

    public static int ColorPathColor1 = 0xffff7474;
    public static int ColorPathColor2 = 0xffffbd87;
    public static int ColorPathColor3 = 0xff7fd4fc;
    public static int ColorPathColor4 = 0xff5b82ff;
    public static int ColorPathColor5 = 0xffbc99ff;
    public static float ColorPathAlpha = 0.8f;
    public static float WhitePathAlpha = 0.6f;
    public static float OffsetWidth = 6f;
    public static int ColorChangeTime = 4000;
    public static float PathMapScale = 1f;
}
