/*
 * Forwards size, gradient direction, widths, type, alphas and area bottom positions to uniforms of
 * the shader built from R.raw.fluctuate_board_light, without caching. The area-bottom setters work
 * in two modes selected by the uIsExpand uniform. Mode 0 writes three stacked bottoms and mode 1
 * writes only the first two.
 */
package com.vivo.systemlighteffect.shader;

import android.content.Context;

import com.vivo.systemlighteffect.R;
import com.vivo.systemlighteffect.base.BaseRuntimeShader;

public class FluctuateBoardShader extends BaseRuntimeShader {

    public FluctuateBoardShader(Context context) {
        super(context, R.raw.fluctuate_board_light);
    }

    public void setSize(float width, float height) {
        setFloatUniform("uSize", width, height);
    }

    public void setGradientDir(float[] dir) {
        setFloatUniform("uGradientDir", dir);
    }

    public void setGradientWidth(float widthRatio) {
        setFloatUniform("uGradientWidth", widthRatio);
    }

    public void setBlankWidth(float widthRatio) {
        setFloatUniform("uBlankWidth", widthRatio);
    }

    public void setGradientType(int type) {
        setIntUniform("uGradientType", type);
    }

    /**
     * Writes the single uniform uAlpha, separate from the three per-area bottom alphas set below.
     */
    public void setSingleAreaAlpha(float area3AlphaRatio) {
        setFloatUniform("uAlpha", area3AlphaRatio);
    }

    public void setMultiAreaAlpha(float area2AlphaRatio, float area3AlphaRatio, float area4AlphaRatio) {
        setFloatUniform("uArea2BottomAlpha", area2AlphaRatio);
        setFloatUniform("uArea3BottomAlpha", area3AlphaRatio);
        setFloatUniform("uArea4BottomAlpha", area4AlphaRatio);
    }

    public void setGradientAreaBottom(float area3BottomRatio, float area1BottomRatio, float area2BottomRatio) {
        // Uses a ratio of 0.6; the third argument is taken as area 2's height, not its bottom.
        setGradientAreaBottom(area3BottomRatio, area1BottomRatio, area2BottomRatio, 0.6f);
    }

    public void setGradientAreaBottom(float area3BottomRatio, float area1BottomRatio, float area2HeightRatio, float ratio) {
        final float area2BottomRatio = area1BottomRatio + area2HeightRatio;
        setIntUniform("uIsExpand", 0);
        setFloatUniform("uArea1Bottom", area1BottomRatio);
        setFloatUniform("uArea2Bottom", area2BottomRatio);
        // Area 3's bottom is interpolated from area 2's bottom (ratio 0) to area3BottomRatio
        // (ratio 1); for example, inputs 1.0, 0.2, 0.3, 0.6 give bottoms 0.2, 0.5 and 0.5 + 0.5 ×
        // 0.6 = 0.8.
        final float area3BottomDestRatio = area2BottomRatio + (area3BottomRatio - area2BottomRatio) * ratio;
        setFloatUniform("uArea3Bottom", area3BottomDestRatio);
    }

    /**
     * Expand mode puts area 1's bottom at area3BottomRatio and area 2's bottom area2HeightRatio
     * past it, so 0.7 and 0.1 give 0.7 and 0.8; uArea3Bottom is not written here.
     */
    public void setGradientAreaBottom1(float area3BottomRatio, float area2HeightRatio) {
        setIntUniform("uIsExpand", 1);
        setFloatUniform("uArea1Bottom", area3BottomRatio);
        setFloatUniform("uArea2Bottom", area3BottomRatio + area2HeightRatio);
    }
}
