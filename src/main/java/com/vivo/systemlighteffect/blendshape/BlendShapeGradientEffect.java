/*
 * Surface light effect drawn into its own layer, which is composited with DST_OVER so it lands
 * beneath whatever the canvas already holds. The constructor sets up the surface light, the alpha
 * animation and the diffusion-in animation, then zeroes the diffusion scales so the diffusion-in
 * starts from nothing. For two animation codes the dispatcher is capped at 30 FPS before the
 * animation starts.
 */
package com.vivo.systemlighteffect.blendshape;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;

public class BlendShapeGradientEffect extends BaseSurfaceLightEffect {
    private final Paint mPaint = new Paint();
    private Animation.EndCallback mDiffusionInEndCallback;

    public BlendShapeGradientEffect(Context context) {
        super(context);
        initSurfaceLight();
        initAlphaAnimation();
        // The forwarding callback reads mDiffusionInEndCallback when the animation ends, so
        // setDiffusionInEndCallback can replace it at any time; while it is null the end is
        // ignored.
        initDiffusionInAnimation(new Animation.EndCallback() {
            @Override
            public void onEnd() {
                if (null != mDiffusionInEndCallback) {
                    mDiffusionInEndCallback.onEnd();
                }
            }
        });
        // Runs after initDiffusionInAnimation; if mDiffusionInNode is still null here, the call
        // has no effect.
        setDiffusionInAnimEnable(true);
        mPaint.setBlendMode(BlendMode.DST_OVER);
    }

    @Override
    public void draw(Canvas canvas) {
        // On restore, the DST_OVER paint puts this layer's pixels behind the content already on
        // the canvas instead of over it.
        canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), mPaint);
        super.draw(canvas);
        canvas.restore();
    }

    public void setDiffusionInAnimEnable(boolean flag) {
        // false sets both scales to 1 (full size, no grow-in); true sets them to 0 so the
        // diffusion-in animation grows from zero.
        if (flag == false && mDiffusionInNode != null) {
            mDiffusionInNode.setDiffusionWidthScale(1.0f);
            mDiffusionInNode.setDiffusionHeightScale(1.0f);
        } else if (flag == true && mDiffusionInNode != null) {
            mDiffusionInNode.setDiffusionWidthScale(0);
            mDiffusionInNode.setDiffusionHeightScale(0);
        }

    }

    public void setDiffusionInEndCallback(Animation.EndCallback callback) {
        mDiffusionInEndCallback = callback;
    }

    @Override
    public void startAnimation(int attackAnimation) {
        // Only these two codes change the FPS; other codes leave whatever rate the dispatcher
        // already has, and nothing here restores it.
        if (attackAnimation == 1001
                || attackAnimation == 1002) {
            getAnimationDispatcher().setFPS(30);
        }
        super.startAnimation(attackAnimation);
    }
}
