/*
 * Mirrors the position, resolution, radius, stroke mode, shadow width, offset and colour of a
 * circle's inner shadow into uniforms of the shader built from R.raw.circle_inner_shadow. The
 * constructor sends every cached default once. Each setter then updates its field and uniform only
 * when the new value differs, so the fields hold what was last sent. The stroke mode reuses
 * CircleGradientV2Shader.StrokeMode, so both shaders receive the same ordinal for the same mode.
 */
package com.vivo.systemlighteffect.shader;

import android.content.Context;

import com.vivo.systemlighteffect.R;
import com.vivo.systemlighteffect.base.BaseRuntimeShader;

public class CircleInnerShadowShader extends BaseRuntimeShader {

    private float mLeft = 0;
    private float mTop = 0;
    private float mWidth = 0;
    private float mHeight = 0;
    private float mCircleRadius = 0;
    private float mShadowWidth = 0;
    /**
     * Offset as x then y, sent once by the constructor; nothing in this class changes it
     * afterwards.
     */
    private final float[] mShadowOffset = new float[]{0, 12.66f};
    /**
     * Components r, g, b, a, all zero until setShadowColor runs.
     */
    private final float[] mShadowColor = new float[4];
    private CircleGradientV2Shader.StrokeMode mCircleStrokeMode = CircleGradientV2Shader.StrokeMode.Center;

    public CircleInnerShadowShader(Context context) {
        super(context, R.raw.circle_inner_shadow);

        setFloatUniform("left", mLeft);
        setFloatUniform("top", mTop);
        setFloatUniform("iResolution", mWidth, mHeight);
        setFloatUniform("radius", mCircleRadius);
        setIntUniform("strokeMode", mCircleStrokeMode.ordinal());
        setFloatUniform("shadowWidth", mShadowWidth);
        setFloatUniform("shadowOffset", mShadowOffset[0], mShadowOffset[1]);
        setFloatUniform("shadowColor", mShadowColor[0], mShadowColor[1], mShadowColor[2], mShadowColor[3]);
    }

    public void setLeft(float left) {
        if (left == mLeft) {
            return;
        }
        mLeft = left;
        setFloatUniform("left", left);
    }

    public void setTop(float top) {
        if (top == mTop) {
            return;
        }
        mTop = top;
        setFloatUniform("top", top);
    }

    /**
     * Width and height share one uniform, so a change in either resends the pair.
     */
    public void setResolution(float width, float height) {
        if (width == mWidth && height == mHeight) {
            return;
        }
        mWidth = width;
        mHeight = height;
        setFloatUniform("iResolution", width, height);
    }

    public void setRadius(float radius) {
        if (radius == mCircleRadius) {
            return;
        }
        mCircleRadius = radius;
        setFloatUniform("radius", radius);
    }

    public void setCircleStrokeMode(CircleGradientV2Shader.StrokeMode strokeMode) {
        if (strokeMode == mCircleStrokeMode) {
            return;
        }
        mCircleStrokeMode = strokeMode;
        // Ordinal matches CircleGradientV2Shader's: Inner 0, Outer 1, Center 2.
        setIntUniform("strokeMode", mCircleStrokeMode.ordinal());
    }

    public void setShadowWidth(float shadowWidth) {
        if (shadowWidth == mShadowWidth) {
            return;
        }
        mShadowWidth = shadowWidth;
        setFloatUniform("shadowWidth", shadowWidth);
    }

    public void setShadowColor(float r, float g, float b, float a) {
        // All four components must match to skip the call; any single difference resends the whole
        // colour.
        if (mShadowColor[0] == r && mShadowColor[1] == g &&
                mShadowColor[2] == b && mShadowColor[3] == a) {
            return;
        }
        mShadowColor[0] = r;
        mShadowColor[1] = g;
        mShadowColor[2] = b;
        mShadowColor[3] = a;
        setFloatUniform("shadowColor", r, g, b, a);
    }

}
