/*
 * Computes colours for points along a drawn path. The colour path gets a five-colour gradient that
 * runs back and forth every recycleColorWidth pixels, with an alpha ramp past the brush end point.
 * The white path's alpha ramps up over the last stretch of the path. Colours, width and tail ratio
 * are copied from SmearParams once in the constructor, so later changes to those params do not
 * reach these fields.
 */
package com.vivo.systemlighteffect.smear;

import android.graphics.Color;

import com.vivo.systemlighteffect.smear.params.SmearParams;

public class PathColorHelp {
    private static final String TAG = "PathColorHelp";
    private SmearParams smearParams;
    private int recycleColorWidth;
    private float density;
    private int uColor1;
    private int uColor2;
    private int uColor3;
    private int uColor4;
    private int uColor5;
    private float tailAlphaRadio;

    public PathColorHelp(SmearParams smearParams, float density){
        this.smearParams = smearParams;
        this.density = density;
        recycleColorWidth = dpToPx(smearParams.recycleColorWidth);
        uColor1 = smearParams.colorPathColor1;
        uColor2 = smearParams.colorPathColor2;
        uColor3 = smearParams.colorPathColor3;
        uColor4 = smearParams.colorPathColor4;
        uColor5 = smearParams.colorPathColor5;
        tailAlphaRadio = smearParams.tailAlphaRadio;
    }

    /**
    * 不断的重复uColor1 - uColor5的颜色
    *
    * @param worldDistance 当前的绘制点的distance
    * @param endBrushWorldDistance 开始消失的distance
    * @param pathWorldDistance 当前的总路径长度
    * */
    public int getPathColor(float worldDistance, float endBrushWorldDistance, float pathWorldDistance) {
        if (pathWorldDistance <= 0) {
            return uColor1;
        }
        // Even bands run the gradient forward and odd bands backward, so colours never jump; with
        // width 100, distance 130 is band 1 with remainder 30, and progress 0.3 becomes 0.7.
        final int quotient = (int) Math.floor(worldDistance / (float) recycleColorWidth);
        final float remainder = worldDistance % (float) recycleColorWidth;
        float progress = remainder / recycleColorWidth;
        final boolean forward = quotient % 2 != 1;
        if (!forward) {
            progress = 1 - progress;
        }
        final int pathColor = getColor(progress);
        //计算是否需要消失，如果需要，修改alpha通道值
        int alpha = 0;
        //需要消失
        if (worldDistance >= endBrushWorldDistance) {
            float endBrushPathDistance = pathWorldDistance - endBrushWorldDistance;
            if (endBrushPathDistance > 0 && tailAlphaRadio > 0) {
                float endBrushPathEndDistance = endBrushWorldDistance + endBrushPathDistance * tailAlphaRadio;
                //在消失圈内，需要计算
                if (worldDistance > endBrushWorldDistance) {
                    //在消失圈end位置后面，完全显示
                    if (worldDistance >= endBrushPathEndDistance) {
                        alpha = 255;
                    } else {
                        //在消失圈内，按比例算
                        float alphaRadio = (worldDistance - endBrushWorldDistance)
                                / (endBrushPathEndDistance - endBrushWorldDistance);
                        alpha = (int) (alphaRadio * 255);
                    }
                }
            }
        }
        // The gradient colour's own alpha is dropped, and only the computed alpha is used.
        return Color.argb(
                alpha,
                Color.red(pathColor),
                Color.green(pathColor),
                Color.blue(pathColor));
    }

    /**
     * Here endBrushWorldDistance is the length of a fade window counted back from the path end:
     * with path 300 and window 50, alpha is 0 up to 250, 127 at 275 and 255 from 300 on.
     */
    public int getWhitePathColor(float curPathWorldDistance, float endBrushWorldDistance, float pathWorldDistance) {
        if (pathWorldDistance <= 0) {
            return 0xFFFFFFFF;
        }
        int alpha;
        float fadeStartDistance = pathWorldDistance - endBrushWorldDistance;
        if (curPathWorldDistance <= fadeStartDistance) {
            alpha = 0;
        } else if (curPathWorldDistance >= pathWorldDistance) {
            alpha = 255;
        } else {
            float alphaRatio = (curPathWorldDistance - fadeStartDistance) / (pathWorldDistance - fadeStartDistance);
            alpha = (int) (alphaRatio * 255);
        }
        return Color.argb(
                alpha,
                255,
                255,
                255);
    }

    /**
     * Clamped progress falls into four equal quarters, each blending two neighbouring colours, so
     * 0 gives uColor1 and 1 gives uColor5; e.g. 0.7 blends uColor3 towards uColor4 at factor 0.8.
     */
    private int getColor(float progress) {
        progress = Math.max(0, Math.min(1.0F, progress));
        if (progress < 0.25f) {
            return mixColors(uColor1, uColor2, progress / 0.25f);
        } else if (progress < 0.5f) {
            return mixColors(uColor2, uColor3, (progress - 0.25f) / 0.25f);
        } else if (progress < 0.75f) {
            return mixColors(uColor3, uColor4, (progress - 0.5f) / 0.25f);
        } else {
            return mixColors(uColor4, uColor5, (progress - 0.75f) / 0.25f);
        }
    }

    /**
     * Each channel is interpolated linearly and truncated to an int.
     */
    private int mixColors(int from, int to, float factor) {
        int a0 = Color.alpha(from);
        int r0 = Color.red(from);
        int g0 = Color.green(from);
        int b0 = Color.blue(from);

        int a1 = Color.alpha(to);
        int r1 = Color.red(to);
        int g1 = Color.green(to);
        int b1 = Color.blue(to);

        return Color.argb((int) (a0 + (a1 - a0) * factor), (int) (r0 + (r1 - r0) * factor), (int) (g0 + (g1 - g0) * factor), (int) (b0 + (b1 - b0) * factor));
    }

    /**
     * Adding 0.5 before truncating rounds the result, e.g. 10 dp at density 2.75 gives 28.
     */
    private int dpToPx(float dp) {
        return (int) (dp * density + 0.5f);
    }
}
