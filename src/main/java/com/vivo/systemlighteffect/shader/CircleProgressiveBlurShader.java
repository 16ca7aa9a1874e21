/*
 * Feeds the shader built from R.raw.circle_progressive_blur its origin, resolution, maximum radius
 * and fade direction through cached setters. The constructor sends every default once. Each setter
 * writes its uniform only when the value changes, which keeps the fields equal to what the shader
 * last received.
 */
package com.vivo.systemlighteffect.shader;

import android.content.Context;

import com.vivo.systemlighteffect.R;
import com.vivo.systemlighteffect.base.BaseRuntimeShader;

/*
 * 可将一个纯色块裁切为圆形，同时配置圆形的半径，渐隐方向
 * */
public class CircleProgressiveBlurShader extends BaseRuntimeShader {
    //渐隐方向
    public enum GradientDirection{
        //从下到上
        BOTTOM_TO_UP,
        //从上到下
        UP_TO_BOTTOM,
    }
    private float mLeft = 0;
    private float mTop = 0;
    private float mWidth = 0;
    private float mHeight = 0;
    /**
     * Starts at 0 until setMaxRadius runs, and is sent under the uniform name max_radius.
     */
    private float mMaxRadius = 0;
    /**
     * Sent as its ordinal, where BOTTOM_TO_UP is 0 and UP_TO_BOTTOM is 1, so inserting a constant
     * ahead of these shifts what the shader sees.
     */
    private GradientDirection mGradientDirection = GradientDirection.BOTTOM_TO_UP;

    public CircleProgressiveBlurShader(Context context) {
        super(context, R.raw.circle_progressive_blur);

        setFloatUniform("left", mLeft);
        setFloatUniform("top", mTop);
        setFloatUniform("iResolution", mWidth, mHeight);
        setFloatUniform("max_radius", mMaxRadius);
        setIntUniform("gradient_direction", mGradientDirection.ordinal());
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
     * Both dimensions share one uniform, so a change in either resends the pair.
     */
    public void setResolution(float width, float height) {
        if (width == mWidth && height == mHeight) {
            return;
        }
        mWidth = width;
        mHeight = height;
        setFloatUniform("iResolution", width, height);
    }

    public void setMaxRadius(float radius) {
        if (radius == mMaxRadius) {
            return;
        }
        mMaxRadius = radius;
        setFloatUniform("max_radius", radius);
    }

    public void setGradientDirection(GradientDirection gradientDirection) {
        if (gradientDirection == mGradientDirection) {
            return;
        }
        mGradientDirection = gradientDirection;
        setIntUniform("gradient_direction", mGradientDirection.ordinal());
    }
}
