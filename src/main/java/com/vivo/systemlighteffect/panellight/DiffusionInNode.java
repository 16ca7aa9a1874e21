/*
 * A rectangle node that masks what is already drawn with a DiffusionInColorShader whose position,
 * size and scale callers set through the setters. initDiffusionInAnimation registers four timed
 * animations on a host effect under type 1003. In two stages they widen the diffusion and its
 * gradient edge, reading the three gradient widths that debug can retune before a run.
 */
package com.vivo.systemlighteffect.panellight;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.animation.PathInterpolator;

import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.canvaseffect.BaseCanvasEffect;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.systemlighteffect.shader.DiffusionInColorShader;

public class DiffusionInNode extends CanvasRender.RectNode {
    private final DiffusionInColorShader mMaskShader;

    /**
     * Gradient widths for the two edge stages: start to part1 over the first 250 ms, then part1 to
     * part2 over the next 250 ms. With the defaults, the first stage holds at 200 and the second
     * grows to 400.
     */
    private float mStartGradientSize = 200f;
    private float mEndGradientSizePart2 = 400f;
    private float mEndGradientSizePart1 = 200f;

    public DiffusionInNode(Context context) {
        super(new Paint());
        mMaskShader = new DiffusionInColorShader(context);
        mMaskShader.setColor(Color.BLACK);
        mPaint.setShader(mMaskShader);
        // DST_IN keeps existing pixels scaled by the mask's alpha, so this node cuts away content
        // rather than painting colour.
        mPaint.setBlendMode(BlendMode.DST_IN);
    }

    public void setDiffusionPosition(float xRate, float yRate) {
        mMaskShader.setDiffusionPosition(xRate, yRate);
    }

    public void setDiffusionSize(float width, float height) {
        mMaskShader.setDiffusionSize(width, height);
    }

    public void setDiffusionWidthScale(float scale) {
        mMaskShader.setDiffusionWidthScale(scale);
    }

    public void setDiffusionHeightScale(float scale) {
        mMaskShader.setDiffusionHeightScale(scale);
    }

    private void setDiffusionInGradientWidth(float width) {
        mMaskShader.setDiffusionInGradientWidth(width);
    }

    public void initDiffusionInAnimation(BaseCanvasEffect node,
                                         Animation.EndCallback endCallback) {
        PathInterpolator pathInterpolator = new PathInterpolator(0.78f, 0,
                0.92f, 0.47f);
        // Stage one scales both axes from 0 to 0.5 over the first 500 ms.
        node.addAnimation(1003, new Animation(0,
                500,
                pathInterpolator, new Animation.UpdateCallback() {
            @Override
            public void onUpdate(float animatedValue) {
                setDiffusionWidthScale(0.5f * animatedValue);
                setDiffusionHeightScale(0.5f * animatedValue);
            }
        }));
        PathInterpolator pathInterpolator1 = new PathInterpolator(0.44f, 0,
                0.76f, 0f);
        node.addAnimation(1003, new Animation(0,
                250,
                pathInterpolator1, new Animation.UpdateCallback() {
            @Override
            public void onUpdate(float animatedValue) {
                float widthDelta = mEndGradientSizePart1 - mStartGradientSize;
                setDiffusionInGradientWidth(mStartGradientSize +
                        widthDelta * animatedValue);
            }
        }));
        PathInterpolator pathInterpolator2 = new PathInterpolator(0.07f,
                0.14f, 0.25f, 1f);
        // Stage two runs from 500 to 1250 ms and takes the scale from 0.5 to 1, so progress 0.4
        // gives 0.7. It finishes last of the four, so endCallback fires when the whole diffusion
        // is done.
        node.addAnimation(1003, new Animation(500,
                750,
                pathInterpolator2, null,
                new Animation.UpdateCallback() {
                    @Override
                    public void onUpdate(float animatedValue) {
                        // Zero progress is ignored, so this stage writes nothing until it advances
                        // and stage one's values stay in place.
                        if (animatedValue > 0) {
                            setDiffusionWidthScale(0.5f + 0.5f * animatedValue);
                            setDiffusionHeightScale(0.5f + 0.5f * animatedValue);
                        }
                    }
                }, new Animation.EndCallback() {
            @Override
            public void onEnd() {
                if (endCallback != null) {
                    endCallback.onEnd();
                }
            }
        }));
        PathInterpolator pathInterpolator3 = new PathInterpolator(0.51f,
                0.33f, 0.74f, 0.87f);
        // The second edge stage runs from 250 to 500 ms and goes from 200 to 400 with the
        // defaults, giving 300 at progress 0.5.
        node.addAnimation(1003, new Animation(250,
                250,
                pathInterpolator3,
                new Animation.UpdateCallback() {
                    @Override
                    public void onUpdate(float animatedValue) {
                        if (animatedValue > 0) {
                            float widthDelta = mEndGradientSizePart2 - mEndGradientSizePart1;
                            setDiffusionInGradientWidth(mEndGradientSizePart1 + widthDelta * animatedValue);
                        }
                    }

                }));
    }

    public void setOuterAlpha(float alpha) {
        mMaskShader.setOuterAlpha(alpha);
    }

    public void setEffectType(int type) {
        mMaskShader.setEffectType(type);
    }

    /**
     * Expects at least nine Float values. The first six go to the shader, and the last three
     * replace the gradient widths used by the next run.
     */
    public void debug(Object... params) {
        mMaskShader.debug((Float) params[0], (Float) params[1], (Float) params[2],
                (Float) params[3], (Float) params[4], (Float) params[5]);
        mStartGradientSize = (Float) params[6];
        mEndGradientSizePart1 = (Float) params[7];
        mEndGradientSizePart2 = (Float) params[8];
    }
}
