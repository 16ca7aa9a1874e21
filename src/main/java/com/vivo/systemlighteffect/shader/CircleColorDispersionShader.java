/*
 * Wraps the circle color dispersion shader resource and keeps a copy of each uniform it sets. Each
 * setter compares the new value with its cached copy and writes the uniform only when it differs.
 * The constructor first writes all four uniforms with zeros, so the shader always has defined
 * values before any setter runs.
 */
package com.vivo.systemlighteffect.shader;

import android.content.Context;

import com.vivo.systemlighteffect.R;
import com.vivo.systemlighteffect.base.BaseRuntimeShader;

public class CircleColorDispersionShader extends BaseRuntimeShader {

    /**
     * Last values sent to the shader; the setters use these to skip unchanged writes.
     */
    private float mWidth = 0f;
    private float mHeight = 0f;
    private float mDispersionOffsetX = 0f;
    private float mDispersionOffsetY = 0f;
    private float mCircleRadius = 0f;
    private float mMaxRadius = 0f;

    public CircleColorDispersionShader(Context context) {
        super(context, R.raw.circle_color_dispersion);
        setFloatUniform("dispersionIntensity", mDispersionOffsetX, mDispersionOffsetY);
        setFloatUniform("iResolution", mWidth, mHeight);
        setFloatUniform("maxRadius", mMaxRadius);
        setFloatUniform("radius", mCircleRadius);
    }

    public void setDispersionOffset(float dispersionOffsetX, float dispersionOffsetY) {
        // Exact float comparison; a NaN never equals the cache, so it is always written.
        if (dispersionOffsetX == mDispersionOffsetX && dispersionOffsetY == mDispersionOffsetY) {
            return;
        }
        mDispersionOffsetX = dispersionOffsetX;
        mDispersionOffsetY = dispersionOffsetY;
        setFloatUniform("dispersionIntensity", mDispersionOffsetX, mDispersionOffsetY);
    }

    public void setResolution(float width, float height) {
        if (width == mWidth && height == mHeight) {
            return;
        }
        mWidth = width;
        mHeight = height;
        setFloatUniform("iResolution", mWidth, mHeight);
    }

    public void setMaxRadius(float maxRadius) {
        if (maxRadius == mMaxRadius) {
            return;
        }
        mMaxRadius = maxRadius;
        setFloatUniform("maxRadius", maxRadius);
    }

    public void setRadius(float radius) {
        if (radius == mCircleRadius) {
            return;
        }
        mCircleRadius = radius;
        setFloatUniform("radius", mCircleRadius);
    }
}
